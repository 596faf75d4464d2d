package com.jaldafen.patrick.mscompanion;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

// Listeners used to handle permission on Marshmallow and later
class OverlayPermissionClickListener implements DialogInterface.OnClickListener {

    final OrbToggleListener listener;

    OverlayPermissionClickListener(OrbToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the system overlay-permission screen for this package. The result comes back to
     * MainActivity under ACTIVITY_REQUEST_CODE.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When user clicks OK, open system activity to manually authorize the permission
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + listener.activity.getPackageName()));
        // The switch is unchecked after the launch. Because overlayTouched is false, this does not
        // re-enter the orb logic.
        listener.activity.startActivityForResult(myIntent, MainActivity.ACTIVITY_REQUEST_CODE);

        // Set switch to off until permission is granted
        MainActivity.overlaySwitch.setChecked(false);
    }
}
