package com.jaldafen.patrick.mscompanion.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Utility class for controlling Android screen orientation.
 *
 */
public class OrientationUtils {

    /**
     * Lock orientation of the app to portrait
     */
    public static void lockPortrait(Activity activity) {
        // Overrides the manifest orientation until unlockOrientation is called.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Unlock orientation of the app
     */
    public static void unlockOrientation(Activity activity) {
        // UNSPECIFIED lets the system choose the orientation again rather than restoring the
        // manifest value.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
