/*
 * Keys that pick an interstitial slot and a separate per-screen visit counter.
 */
package com.caldedor.calendar.model;

/**
 * Screens that ask InterstitialCache for an ad. The web, exit and drawer screens have cached slots.
 */
public enum ScreenEnum {
    WEB_WIKI,
    // Has no cached slot.
    NO_SCREEN,
    EXIT_SCREEN,
    DRAWER
}
