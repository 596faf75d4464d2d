/*
 * Gates the LockNextExtremeNotification checkbox behind the pro flag, showing a purchase prompt
 * and rejecting the change when a non-pro user checks it. Accepted changes go to
 * IntentManager.startPersistentNotification, with 1 when the box is checked and 2 when it is
 * unchecked.
 */
package com.jaldafen.patrick.mscompanion;

import android.preference.Preference;

import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

class LockNextExtremeChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment settings;

    LockNextExtremeChangeListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Unchecking skips this gate, so even a non-pro user reaches the else branch and the call
        // with 2.
        if (!SettingsFragment.isPro && newValue.toString().equals("true")) {
            MonsterDialogs.showConfirmDialog(MainActivity.context, MainActivity.context.getResources().getString(R.string.purchase_settings_notifications_title),
                    MainActivity.context.getResources().getString(R.string.purchase_settings_notifications_message),
                    MainActivity.context.getResources().getString(R.string.purchase_positive_button_text),
                    MainActivity.context.getResources().getString(R.string.purchase_negative_button_text),
                    null);

            return false;
        } else {
            if (newValue.toString().equals("true")) {
                IntentManager.startPersistentNotification(MainActivity.context, 1);
            } else {
                IntentManager.startPersistentNotification(MainActivity.context, 2);
            }

            return true;
        }
    }
}
