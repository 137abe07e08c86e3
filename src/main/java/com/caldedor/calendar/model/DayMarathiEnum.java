/*
 * Maps DEFAULT and the seven weekdays, Sunday first, to Devanagari labels from getValue; DEFAULT
 * holds an empty label.
 */
package com.caldedor.calendar.model;

public enum DayMarathiEnum {
    DEFAULT(""),
    SUNDAY("रविवार"),
    MONDAY("सोमवार"),
    TUESDAY("मंगळवार"),
    WEDNESDAY("बुधवार"),
    THURSDAY("गुरुवार"),
    FRIDAY("शुक्रवार"),
    SATURDAY("शनिवार");

    private String value;

    DayMarathiEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
