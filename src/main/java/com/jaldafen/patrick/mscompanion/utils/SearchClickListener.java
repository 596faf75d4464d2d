/*
 * Click listener that vibrates briefly and asks the user to confirm a search for its query; Yes
 * goes to SearchClickConfirmListener, while No passes no listener.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * Listener which shows a confirmation dialog for searching
 */
final class SearchClickListener implements View.OnClickListener{
    final String query;

    SearchClickListener(String query){
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        Vibrator vibrator = (Vibrator) MainActivity.context.
                getSystemService(Context.VIBRATOR_SERVICE);
        // A 50 ms pulse gives touch feedback before the dialog opens.
        vibrator.vibrate(50);
        MonsterDialogs.showAlertDialog(MainActivity.context, "Search",
                "Search for '" + query + "'?", "Yes", "No",
                new SearchClickConfirmListener(this), null);
    }
}
