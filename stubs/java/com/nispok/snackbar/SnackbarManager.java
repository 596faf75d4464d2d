// Stand-in for the nispok snackbar's SnackbarManager (com.nispok:snackbar): that library is not served here.
package com.nispok.snackbar;

import android.app.Activity;

/**
 * Keeps at most one snackbar on screen: showing a new one replaces the one shown before.
 */
public class SnackbarManager {

    private static Snackbar currentSnackbar;

    public static void show(Snackbar snackbar, Activity activity) {
        boolean replacing = currentSnackbar != null && currentSnackbar.isShowing();
        if (replacing) {
            currentSnackbar.dismiss(true);
        }
        currentSnackbar = snackbar;
        snackbar.show(activity, replacing);
    }
}
