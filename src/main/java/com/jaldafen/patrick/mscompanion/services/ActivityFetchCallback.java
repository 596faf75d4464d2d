package com.jaldafen.patrick.mscompanion.services;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.utils.DataFetchListener;
import com.jaldafen.patrick.mscompanion.utils.UpdateNotifier;

import java.util.ArrayList;

/**
 * Runs after every database fetch. Whether or not data changed, it checks for an app update,
 * starts the reminder, schedules the next fetch and makes sure the fetch loop is running.
 */
class ActivityFetchCallback implements DataFetchListener {

    final DatabaseFetchService fetchService;

    ActivityFetchCallback(DatabaseFetchService service) {
        fetchService = service;
    }

    /**
     * This method is the callback for whenever the database data has finished loading
     * It starts the DataManager to load up the new data
     *
     * @param updated   Whether the database was actually updated
     * @param appVersionCode Used to prompt an app update
     * @param updatedCollections List of the collections that were updated
     */
    @Override
    public void onFetchComplete(boolean updated, int appVersionCode, ArrayList updatedCollections) {

        // Only reload when the database changed
        if (updated) {
            Crashlytics.getInstance().core.log(Log.INFO, "FetchData.Callback", "New Version Found");

            // Update info displayed to user
            Toast.makeText(fetchService.context, "Database updated", Toast.LENGTH_SHORT).show();

            // Start the DataManager loading process
            Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Starting Load");
            MainActivity.dataManager.load();

            // If Active events is the current screen, refresh it
            if (updatedCollections.contains("ListedEvents") ||
                    updatedCollections.contains("Recommendations") ||
                    updatedCollections.contains("Monster Rankings") || updatedCollections.contains("Event Rankings")) {

                // If it is the current Fragment, Refresh it
                String title = fetchService.getString(R.string.active_events);
                // Only the Active events screen is refreshed, and only when it is the one showing,
                // found by its title's index.
                if (MainActivity.indexOfTitle(title) == MainActivity.currentPosition)
                    MainActivity.refreshFragment();

            }

        } else {
            Crashlytics.getInstance().core.log(Log.INFO, "FetchData.Callback", "Database is up to date");
        }
        try {
            // Check to see if an update is needed
            PackageInfo pInfo = fetchService.getPackageManager().getPackageInfo(fetchService.getPackageName(), 0);
            String version = pInfo.versionName;
            int code = pInfo.versionCode;
            SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(fetchService.context);
            if (myPreferences.getBoolean("CheckForAppUpdates", false)) {
                // The snackbar appears only when the user has turned on CheckForAppUpdates (off by
                // default) and the installed versionCode is strictly below the code sent with the
                // data.
                if (code < appVersionCode) {
                    UpdateNotifier.showUpdateSnackbar(fetchService.context);
                }
            }
        } catch (Exception e) {
        }

        IntentManager.startReminder(fetchService.context.getApplicationContext(), 0, "");

        // start another update in one hour
        // 3600000 ms is 60 × 60 × 1000, so the next fetch is one hour from now, scheduled on every
        // callback.
        fetchService.scheduleUpdate(System.currentTimeMillis() + 3600000L);

        // Start the fetch loop if it is not running yet
        if (IntentManager.isFetchLoopActive(fetchService.context)) {
            Crashlytics.getInstance().core.log(Log.INFO, "MainActivity", "Database Fetch Loop Exists");
        } else {
            // A loop is started only when none is active, so repeated callbacks do not start a
            // second one.
            Crashlytics.getInstance().core.log(Log.INFO, "MainActivity", "Database Fetch Not Found, Starting It");
            IntentManager.startFetchLoop(fetchService.context, 1, 1);
        }

    }
}
