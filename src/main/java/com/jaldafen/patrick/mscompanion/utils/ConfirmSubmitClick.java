/*
 * Click handler for a dialog view that closes the held dialog and opens the new-comment dialog for
 * the same item with the same preferences.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.SharedPreferences;
import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

/**
 * Replaces the current dialog with the new comment dialog for the same item.
 */
final class ConfirmSubmitClick implements View.OnClickListener{

    final SharedPreferences prefs;
    final ItemData item;
    final android.support.v7.app.AlertDialog dialog;

    ConfirmSubmitClick(android.support.v7.app.AlertDialog dialog, ItemData item, SharedPreferences prefs){
        this.dialog = dialog;
        this.item = item;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v){
        // Dismissed first, so the held dialog is closed by the time the new one is shown.
        dialog.dismiss();
        // Uses MainActivity.context rather than the dialog's own context, so that context must be
        // set when this runs.
        MonsterDialogs.showNewCommentDialog(MainActivity.context, item, prefs);
    }
}
