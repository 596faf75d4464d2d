package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;

import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * Only hides the soft keyboard when the dialog closes; nothing else runs.
 */
final class ReloadOnDismiss implements DialogInterface.OnDismissListener{
    @Override
    public void onDismiss(DialogInterface dialog){
        MainActivity.hideKeyboard();
    }
}
