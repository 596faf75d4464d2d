/*
 * Long-click listener that vibrates for 50 ms and shows a Yes/No dialog to search for its query,
 * with Yes handled by SearchLongClickConfirmListener.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * On long click, vibrates and shows a dialog asking to search for the query
 */
final class SearchLongClickListener implements View.OnLongClickListener{
    final String query;

    SearchLongClickListener(String query){
        this.query = query;
    }

    @Override
    public boolean onLongClick(View v) {
        Vibrator vibrator = (Vibrator) MainActivity.context.
                getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        MonsterDialogs.showAlertDialog(MainActivity.context, "Search",
                "Search for '" + query + "'?", "Yes", "No",
                new SearchLongClickConfirmListener(this), null);
        // Returning false leaves the long click unconsumed, so the view can still perform its
        // click when the finger lifts.
        return false;
    }
}
