/*
 * Dialog button handler that, for whichever button it is attached to, unlocks the screen
 * orientation of the activity passed in as its context.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ActivityDismissClick implements DialogInterface.OnClickListener{

    final Context context;

    ActivityDismissClick(Context context){
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which){
        // The context must be an Activity, or this cast throws ClassCastException.
        OrientationUtils.unlockOrientation((Activity) context);
    }
}
