/*
 * Change listener for the app-update checkbox that accepts every new value by returning true and
 * has no other effect.
 */
package com.jaldafen.patrick.mscompanion;

import android.preference.Preference;

class AppUpdateChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment settings;

    AppUpdateChangeListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
