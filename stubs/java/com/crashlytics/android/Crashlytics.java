// Stand-in for Crashlytics (Fabric, com.crashlytics.android): that library is not served here, so its log goes to android.util.Log.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * The one Crashlytics kit of the process. The app only writes log lines through its core.
 */
public class Crashlytics {

    private static final Crashlytics instance = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return instance;
    }
}
