/*
 * Holds one category record as eight strings set through setters. Nothing is parsed or validated,
 * so timing and notificationDay keep whatever text the caller supplies. With no constructor, every
 * field starts as null.
 */
package com.caldedor.calendar.model;

public class Category {

    private String category;
    private  String timing;
    private String notificationDay;
    private String imageName;
    private String defaultMessageCurrent;
    private String defaultMessagePrevious;
    /**
     * id is a String, not a number, so comparisons must use equals.
     */
    private String id;
    private String tittle;

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getNotificationDay() {
        return notificationDay;
    }

    public void setNotificationDay(String notificationDay) {
        this.notificationDay = notificationDay;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getDefaultMessageCurrent() {
        return defaultMessageCurrent;
    }

    public void setDefaultMessageCurrent(String defaultMessageCurrent) {
        this.defaultMessageCurrent = defaultMessageCurrent;
    }

    public String getDefaultMessagePrevious() {
        return defaultMessagePrevious;
    }

    public void setDefaultMessagePrevious(String defaultMessagePrevious) {
        this.defaultMessagePrevious = defaultMessagePrevious;
    }

    /**
     * Prints only the six descriptive fields; id and tittle are left out, so two categories
     * differing only in those print the same.
     */
    @Override
    public String toString() {
        return "Category{" +
                "category='" + category + '\'' +
                ", timing='" + timing + '\'' +
                ", notificationDay='" + notificationDay + '\'' +
                ", imageName='" + imageName + '\'' +
                ", defaultMessageCurrent='" + defaultMessageCurrent + '\'' +
                ", defaultMessagePrevious='" + defaultMessagePrevious + '\'' +
                '}';
    }
}
