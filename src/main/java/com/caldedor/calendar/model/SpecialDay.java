/*
 * Holds one special-day record, with every value kept as a String. DataParser.toSpecialDayList
 * turns query cursors into lists of these. AlarmReceiver reads the name, category, times, image,
 * link and message to build each notification, and writes the shown notification's id to the
 * notification_id column with its own SQL update rather than through setNotificationId.
 */
package com.caldedor.calendar.model;

import app.res.text.builder.TextUtil;

public class SpecialDay {

    private String id;
    private String date;
    private String nameOfEvent;
    private String category;
    /**
     * AlarmReceiver treats "NA" as no image and falls back to the drawable named app_icon.
     */
    private String imageName;
    private String link;
    private String startTime;
    /**
     * "NA" means no end time; either this or an endDay of "-1" makes AlarmReceiver show only the
     * start time.
     */
    private String endTime;
    /**
     * "NA" means no extra line; any other value is added on its own line under the category
     * message.
     */
    private String specialMessage;
    private String notificationId;
    private String searchTag;
    /**
     * Day offset kept as text: "-1" means no end, "0" selects the first prefix in the TODAY
     * branch, and the TOMORROW branch parses it with Integer.parseInt, so there it must be
     * numeric.
     */
    private String endDay;


    public String getSearchTag() {
        return searchTag;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getLink() {
        return link;
    }

    public String getNameOfEvent() {
        return nameOfEvent;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getSpecialMessage() {
        return specialMessage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNameOfEvent(String nameOfEvent) {
        this.nameOfEvent = nameOfEvent;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public void setSpecialMessage(String specialMessage) {
        this.specialMessage = specialMessage;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Lists nine fields in declaration order and leaves out notificationId, searchTag and endDay;
     * the last append closes specialMessage with a quote and a brace.
     */
    @Override
    public String toString() {
        StringBuilder sb = TextUtil.newBuilder("SpecialDay{id='");
        TextUtil.appendField(sb, id, '\'', ", date='");
        TextUtil.appendField(sb, date, '\'', ", nameOfEvent='");
        TextUtil.appendField(sb, nameOfEvent, '\'', ", category='");
        TextUtil.appendField(sb, category, '\'', ", imageName='");
        TextUtil.appendField(sb, imageName, '\'', ", link='");
        TextUtil.appendField(sb, link, '\'', ", startTime='");
        TextUtil.appendField(sb, startTime, '\'', ", endTime='");
        TextUtil.appendField(sb, endTime, '\'', ", specialMessage='");
        return sb.append(specialMessage).append('\'').append('}').toString();
    }
}
