// Stand-in for Google Analytics' Tracker (play-services-analytics): that library is not served here; nothing is sent, each hit is written to android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends hits for one tracking id. The screen name set last goes with every later hit.
 */
public class Tracker {

    final String trackingId;
    String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("cd", screenName);
        }
        Log.i("Analytics", trackingId + " " + hit);
    }
}
