package com.jaldafen.patrick.mscompanion;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

/**
 * Listener for the orb switch. It acts only when MainActivity.overlayTouched is set, so switch
 * changes made from code pass through without effect.
 */
class OrbToggleListener implements CompoundButton.OnCheckedChangeListener {

    final MainActivity activity;
    final SharedPreferences preferences;

    OrbToggleListener(MainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * overlayTouched is cleared before any dialog can open. The later setChecked(false) calls from
     * the permission listeners therefore arrive with it false and are ignored here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is true if switch is turned ON
        if (MainActivity.overlayTouched) {
            // If switch has actually been touched to change the state (not just by code)

            // Set variable back to false
            MainActivity.overlayTouched = false;

            // Paid or beta builds can toggle the orb. Other builds only get a purchase prompt, and
            // only when switching it on.
            if (DataManager.hasBetaOrPaidPackage(MainActivity.context)) {
                // Because the version is paid or beta, check if android device is pre Marshmallow
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // If device is running Android version before Marshmallow, enable the orb
                    activity.setOverlayEnabled(b);
                    // The "showOverlay" value follows the switch both ways, so turning it off is
                    // saved too.
                    preferences.edit().putBoolean("showOverlay", b).apply();
                    if (b) {
                        Toast.makeText(MainActivity.context, "Tap the orb to return to MS Companion,\nlong press to hide", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // If device is running Android Marshmallow or later, check permission first
                    if (Settings.canDrawOverlays(MainActivity.context)) {
                        // If app has permission to draw overlays, enable the orb
                        activity.setOverlayEnabled(b);
                        preferences.edit().putBoolean("showOverlay", b).apply();
                        if (b) {
                            Toast.makeText(MainActivity.context, "Tap the orb to return to MS Companion,\nlong press to hide", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Create an alert dialog with an explanation and option for user to grant permission to app
                        DialogInterface.OnClickListener listener = new OverlayPermissionClickListener(this);
                        // Both dialog buttons turn the switch back off. Neither one changes the
                        // overlay or "showOverlay".
                        DialogInterface.OnClickListener cancelListener = new OverlayPermissionCancelListener(this);

                        MonsterDialogs.showAlertDialog(MainActivity.context, "Permission needed", "In order to use the orb feature, you must grant MS Companion permission to draw over other apps.", "OK", "Cancel", listener, cancelListener);
                    }
                }
            } else {
                // Only show if switch is being turned ON
                if (b) {
                    // On a build that is neither paid nor beta, switching off does nothing beyond
                    // moving the switch.
                    MonsterDialogs.showConfirmDialog(MainActivity.context, activity.getString(R.string.purchase_orb_title),
                            activity.getString(R.string.purchase_orb_message),
                            activity.getString(R.string.purchase_positive_button_text),
                            activity.getString(R.string.purchase_negative_button_text),
                            MainActivity.overlaySwitch);
                }
            }
        }
    }

}
