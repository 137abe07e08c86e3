/*
 * Holds one day's panchang details as strings: a date, an info text for chandrarashi, karan,
 * nakshatra, tithi and yog, and a time text for the last four. Every field starts null and is
 * filled through its setter. Nothing here parses or formats the values. PanchangResponse has the
 * same date and info fields but no time fields.
 */
package com.caldedor.calendar.model;

public class Panchang {

    /**
     * Free text; no date format is enforced.
     */
    private String date;
    private String chandrarashiInfo;
    private String karanInfo;
    private String nakshatraInfo;
    private String tithiInfo;
    private String yogInfo;

    public String getDate() {
        return date;
    }

    public String getChandrarashiInfo() {
        return chandrarashiInfo;
    }

    public String getKaranInfo() {
        return karanInfo;
    }

    public String getNakshatraInfo() {
        return nakshatraInfo;
    }

    public String getTithiInfo() {
        return tithiInfo;
    }

    public String getYogInfo() {
        return yogInfo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setChandrarashiInfo(String chandrarashiInfo) {
        this.chandrarashiInfo = chandrarashiInfo;
    }

    public void setKaranInfo(String karanInfo) {
        this.karanInfo = karanInfo;
    }

    public void setNakshatraInfo(String nakshatraInfo) {
        this.nakshatraInfo = nakshatraInfo;
    }

    public void setTithiInfo(String tithiInfo) {
        this.tithiInfo = tithiInfo;
    }

    public void setYogInfo(String yogInfo) {
        this.yogInfo = yogInfo;
    }

    /**
     * These pair by prefix with the info fields above; chandrarashi has an info field but no time
     * field.
     */
    private String karanTime;
    private String nakshatraTime;
    private String tithiTime;
    private String yogTime;

    public String getKaranTime() {
        return karanTime;
    }

    public String getNakshatraTime() {
        return nakshatraTime;
    }

    public String getTithiTime() {
        return tithiTime;
    }

    public String getYogTime() {
        return yogTime;
    }

    public void setKaranTime(String karanTime) {
        this.karanTime = karanTime;
    }

    public void setNakshatraTime(String nakshatraTime) {
        this.nakshatraTime = nakshatraTime;
    }

    public void setTithiTime(String tithiTime) {
        this.tithiTime = tithiTime;
    }

    public void setYogTime(String yogTime) {
        this.yogTime = yogTime;
    }
}
