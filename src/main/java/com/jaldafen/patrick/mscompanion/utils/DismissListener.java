/*
 * Click listener that closes whichever dialog it is attached to, whichever button was pressed.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
