/*
 * Dialog button handler that opens the paid link through IntentManager and then unchecks the
 * supplied toggle, if there is one.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.jaldafen.patrick.mscompanion.storage.IntentManager;

final class ClearRatingClick implements DialogInterface.OnClickListener{

    final Context context;
    final CompoundButton toggle;

    ClearRatingClick(Context context, CompoundButton toggle){
        this.context = context;
        this.toggle = toggle;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        IntentManager.openPaidLink(context);
        // The toggle may be null; then only the link is opened.
        if(toggle != null) {
            toggle.setChecked(false);
        }
    }
}
