/*
 * Enables or disables a FastLinkAlias activity component through the package manager when the
 * DisableFastLinkComponent checkbox changes. The mapping is inverted: checking the box disables
 * the component and unchecking enables it. Every change is accepted.
 */
package com.jaldafen.patrick.mscompanion;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.Preference;

class FastLinkComponentChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment settings;

    FastLinkComponentChangeListener(SettingsFragment settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue.toString().equals("true")) {
            ComponentName aliasName = new ComponentName("com.example.companion.mscompanion",
                    "com.example.companion.mscompanion.FastLinkAlias");

            // A component's enabled state decides whether the system can resolve intents to it, so
            // while the alias is disabled its intent filters no longer match.
            MainActivity.context.getPackageManager().setComponentEnabledSetting(aliasName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        } else {
            ComponentName aliasName = new ComponentName("com.example.companion.mscompanion",
                    "com.example.companion.mscompanion.FastLinkAlias");

            MainActivity.context.getPackageManager().setComponentEnabledSetting(aliasName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
        return true;
    }
}
