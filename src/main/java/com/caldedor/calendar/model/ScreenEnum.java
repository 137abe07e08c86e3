package com.caldedor.calendar.model;

/**
 * Screens that ask InterstitialCache for an ad. The cache keys its slots on the ordinals
 * (0 web, 2 exit, 3 drawer), so the order must stay as it is.
 */
public enum ScreenEnum {
    WEB_WIKI,
    // Holds ordinal 1, which has no cached slot.
    NO_SCREEN,
    EXIT_SCREEN,
    DRAWER
}
