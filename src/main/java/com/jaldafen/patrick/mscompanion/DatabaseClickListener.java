/*
 * Handles a tap on the Database preference. It logs an analytics event and a Crashlytics line,
 * then builds a DataFetchTask whose completion goes to DatabaseFetchCallback. The task runs only
 * when MainActivity reports a network; otherwise a toast is shown and nothing is fetched.
 */
package com.jaldafen.patrick.mscompanion;

import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldafen.patrick.mscompanion.utils.DataFetchTask;

class DatabaseClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment settings;

    DatabaseClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Fetch the Tracker from the application object and send an Analytics Event
        MSCompanion companion = (MSCompanion)settings.getActivity().getApplication();
        // The application is reached through getActivity(), so the fragment must be attached to an
        // activity when the click arrives.
        Tracker t = companion.getTracker(TrackerType.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(settings.getString(R.string.analytics_category_settings))
                .setAction("Manual database update check");
        t.send(builder.build());
        Crashlytics.getInstance().core.log(Log.INFO, "Settings", "Sent event to analytics");

        // Start the Async database update task
        DataFetchTask updateTask = new DataFetchTask(MainActivity.context,
                1, "getProfile",
                new DatabaseFetchCallback(this));

        // Execute the update task
        if (MainActivity.isNetworkAvailable()) {
            // Results arrive later through DatabaseFetchCallback.onFetchComplete, not in this
            // method.
            updateTask.execute();
        } else {
            Toast.makeText(MainActivity.context, "No internet found", Toast.LENGTH_SHORT).show();
        }

        // The click is always handled here
        return true;
    }
}
