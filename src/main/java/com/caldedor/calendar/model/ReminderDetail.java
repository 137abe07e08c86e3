/*
 * Describes one reminder: an int id, description, time and date strings, a repeat switch with its
 * RepeatType, and an active flag. A new instance is stamped with the current date and default
 * settings. getTitle derives a short heading from the description.
 */
package com.caldedor.calendar.model;

import java.util.Calendar;

public class ReminderDetail {

    private int id;
    private String description;
    private String time;
    private String date;
    private boolean repeat;
    private RepeatType repeatType;
    private boolean active;

    /**
     * Month gets +1 because Calendar.MONTH counts from 0, and nothing is zero-padded, so day 5 of
     * month index 2 yields "5/3/" plus the year. repeat starts false, repeatType HOUR and active
     * true, while time and description stay null.
     */
    public ReminderDetail() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        this.date = day + "/" + month + "/" + year;

        this.repeat = false;
        this.repeatType = RepeatType.HOUR;
        this.active = true;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public RepeatType getRepeatType() {
        return repeatType;
    }

    public String getTime() {
        return time;
    }

    /**
     * Keeps only the first line of description. A line of 30 or more characters is cut to its
     * first 30, trimmed and given "...", so a 30-character line still gains the ellipsis, while a
     * 29-character line comes back unchanged.
     */
    public String getTitle() {
        String title = description;
        if(title.contains("\n")) {
            title = description.substring(0, description.indexOf('\n'));
        }
        if(title.length() >= 30) {
            title = title.substring(0, 30).trim() + "...";
        }
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setRepeatType(RepeatType repeatType) {
        this.repeatType = repeatType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ReminderDetail{" +
                "id=" + id +
                ", description='" + description + '\'' +
                ", time='" + time + '\'' +
                ", date='" + date + '\'' +
                ", repeat=" + repeat +
                ", repeatType=" + repeatType +
                ", active=" + active +
                '}';
    }
}
