package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;

/**
 * Does nothing on click, so the button only does what the dialog does by default.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
