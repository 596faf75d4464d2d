/*
 * Restarts reminder scheduling through IntentManager whenever the RemindMePrior value changes. It
 * makes no pro check and always accepts the new value.
 */
package com.jaldafen.patrick.mscompanion;

import android.preference.Preference;

import com.jaldafen.patrick.mscompanion.storage.IntentManager;

class RemindMePriorChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment settings;

    RemindMePriorChangeListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        IntentManager.startReminder(MainActivity.context, 0, "");
        return true;
    }
}
