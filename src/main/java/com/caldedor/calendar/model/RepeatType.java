/*
 * Lists the reminder repeat units, each with a display label.
 */
package com.caldedor.calendar.model;

public enum RepeatType {
    HOUR("Hour"),
    DAY("Day"),
    WEEK("Week"),
    MONTH("Month");

    private String value;

    RepeatType(String value) {
        this.value = value;
    }

    /**
     * Matches labels exactly, so "hour" or any unknown label returns null.
     */
    public static RepeatType getTypeByValue(String value) {
        for (RepeatType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Labels come back in declaration order: Hour, Day, Week, Month.
     */
    public static String[] getValues() {
        RepeatType[] repeatTypes = RepeatType.values();
        String[] values = new String[repeatTypes.length];

        for (int i = 0; i < repeatTypes.length; i++) {
            values[i] = repeatTypes[i].getValue();
        }

        return values;
    }

    public String getValue() {
        return value;
    }
}
