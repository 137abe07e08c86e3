/*
 * Holds the date and the chandrarashi, karan, nakshatra, tithi and yog info strings, with the same
 * names and types as in Panchang but without the time fields. No method here builds a Panchang,
 * and every field starts null until set.
 */
package com.caldedor.calendar.model;

public class PanchangResponse {

    /**
     * Kept as a string, in the same form as Panchang's date.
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
}
