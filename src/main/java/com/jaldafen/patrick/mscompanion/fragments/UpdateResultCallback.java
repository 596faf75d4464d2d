/*
 * Reports the result of a database fetch. Without new data it shows a No update available toast.
 * With new data it reloads MainActivity.dataManager, refreshes the current fragment and rewrites
 * the version text held by the originating RefreshClickListener.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.utils.DataFetchListener;

import java.util.ArrayList;

class UpdateResultCallback implements DataFetchListener {
    final RefreshClickListener listener;

    UpdateResultCallback(RefreshClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFetchComplete(boolean pNewDataAvailable, int pAppVersionCode, ArrayList pUpdatedTables) {
        if (!pNewDataAvailable) {
            Toast.makeText(MainActivity.context, "No update available", Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(MainActivity.context, "Database updated", Toast.LENGTH_SHORT).show();
            // The reload runs before the refresh and the text update, so both see the newly
            // fetched data.
            MainActivity.dataManager.load();
            MainActivity.refreshFragment();

            listener.versionText.setText("Current database version: " +  MainActivity.dataManager.getDataVersion(MainActivity.context) + ". Tap to check for updates.");
        }
    }
}
