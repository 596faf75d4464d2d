/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;

final class NoOpClick implements DialogInterface.OnClickListener{
    @Override
    public void onClick(DialogInterface dialog, int which){}
}
