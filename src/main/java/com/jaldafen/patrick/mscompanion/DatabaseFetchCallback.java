/*
 * Receives the result of the manual database check started from settings and reports it with a
 * toast. When an update was applied, it reloads MainActivity's data manager, refreshes the visible
 * fragment and restarts reminders, in that order.
 */
package com.jaldafen.patrick.mscompanion;

import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.utils.DataFetchListener;

import java.util.ArrayList;

class DatabaseFetchCallback implements DataFetchListener {

    final DatabaseClickListener listener;

    DatabaseFetchCallback(DatabaseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only needsUpdate is used; appVersionCode and updatedTables are ignored.
     */
    @Override
    public void onFetchComplete(boolean needsUpdate, int appVersionCode, ArrayList updatedTables) {
        // When needsUpdate is false, nothing is reloaded and reminders are left as they were.
        if (!needsUpdate) {
            Toast.makeText(MainActivity.context, "No update available", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MainActivity.context, "Database updated", Toast.LENGTH_SHORT).show();

            // Reload the database
            MainActivity.dataManager.load();

            // Refresh the fragment
            MainActivity.refreshFragment();

            // Update alarms
            IntentManager.startReminder(MainActivity.context, 0, null);
        }
    }
}
