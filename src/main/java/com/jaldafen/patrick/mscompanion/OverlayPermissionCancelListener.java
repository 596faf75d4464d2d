/*
 * Cancel handler for the overlay-permission dialog. It unchecks MainActivity's orb switch so that
 * the switch does not stay on without permission.
 */
package com.jaldafen.patrick.mscompanion;

import android.content.DialogInterface;

class OverlayPermissionCancelListener implements DialogInterface.OnClickListener {

    final OrbToggleListener listener;

    OverlayPermissionCancelListener(OrbToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.overlaySwitch.setChecked(false);
    }
}
