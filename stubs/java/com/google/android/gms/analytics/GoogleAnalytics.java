// Stand-in for Google Analytics (play-services-analytics): that library is not served here; its trackers only log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The analytics instance of the application; it hands out trackers for a tracking id.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
