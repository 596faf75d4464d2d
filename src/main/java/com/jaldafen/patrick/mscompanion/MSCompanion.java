package com.jaldafen.patrick.mscompanion;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application object. It hands out one analytics tracker per TrackerType, made on first use
 * and kept for the life of the process.
 */
public class MSCompanion extends Application {

    /**
     * The running application, for code that needs the app's resources while no activity is up.
     */
    static MSCompanion application;

    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public synchronized Tracker getTracker(TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = analytics.newTracker(getString(R.string.ga_trackingId));
            trackers.put(trackerType, tracker);
        }
        return trackers.get(trackerType);
    }
}
