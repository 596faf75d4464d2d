// Stand-in for Crashlytics' core kit (com.crashlytics.android.core): that library is not served here, so its log goes to android.util.Log.
package com.crashlytics.android.core;

import android.util.Log;

/**
 * Writes the app's log lines to the device log with the priority and tag the caller gives.
 */
public class CrashlyticsCore {

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
