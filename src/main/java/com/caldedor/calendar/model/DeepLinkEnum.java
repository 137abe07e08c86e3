/*
 * Names the deep-link screens; each constant's value is the same text as its own name.
 */
package com.caldedor.calendar.model;

public enum DeepLinkEnum {
    POST_SCREEN("POST_SCREEN"),
    WEB_SCREEN("WEB_SCREEN"),
    QUIZ_SCREEN("QUIZ_SCREEN"),
    VIDEO_SCREEN("VIDEO_SCREEN"),
    NO_SCREEN("NO_SCREEN"),
    PLAY_STORE_SCREEN("PLAY_STORE_SCREEN"),
    INSTAGRAM_SCREEN("INSTAGRAM_SCREEN"),
    FACEBOOK_SCREEN("FACEBOOK_SCREEN"),
    TWITTER_SCREEN("TWITTER_SCREEN"),
    YOUTUBE_SCREEN("YOUTUBE_SCREEN"),
    UPDATE_SCREEN("UPDATE_SCREEN");

    private String value;

    DeepLinkEnum(String value) {
        this.value = value;
    }

    /**
     * Matches case-sensitively against each value: "WEB_SCREEN" gives true, while "web_screen" or
     * null gives false.
     */
    public static boolean isValid(String name) {
        boolean isValid = false;
        for (DeepLinkEnum deepLinkEnum : DeepLinkEnum.values()) {
            if (deepLinkEnum.getValue().equals(name)) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    public String getValue() {
        return value;
    }
}
