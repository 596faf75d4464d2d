package com.jaldafen.patrick.mscompanion;

/**
 * The analytics trackers MSCompanion hands out; the app reports everything to its own tracker.
 */
public enum TrackerType {
    APP_TRACKER
}
