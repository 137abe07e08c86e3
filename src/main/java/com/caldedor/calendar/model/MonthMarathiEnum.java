/*
 * Maps the twelve months, in calendar order, to Devanagari labels, so ordinal() matches the
 * zero-based Calendar.MONTH index, with 0 for JANUARY.
 */
package com.caldedor.calendar.model;

public enum MonthMarathiEnum {
    JANUARY("जानेवारी"),
    FEBRUARY("फेब्रुवारी"),
    MARCH("मार्च"),
    APRIL("एप्रिल"),
    MAY("मे"),
    JUNE("जून"),
    JULY("जुलै"),
    AUGUST("ऑगस्ट"),
    SEPTEMBER("सप्टेंबर"),
    OCTOBER("ऑक्टोबर"),
    NOVEMBER("नोव्हेंबर"),
    DECEMBER("डिसेंबर");

    private String value;

    MonthMarathiEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
