/*
 * Controls whether this package is the default handler for http links, behind the pro flag. A
 * non-pro user who checks it gets a purchase prompt and the change is rejected. Checking it opens
 * a sample link in a VIEW intent, and unchecking clears every preferred-activity default this
 * package holds. SettingsFragment.hasPreferredActivities reads those same defaults to set the
 * checkbox each time settings open.
 */
package com.jaldafen.patrick.mscompanion;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

class FastLinkChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment settings;

    FastLinkChangeListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!SettingsFragment.isPro && newValue.toString().equals("true")) {
            MonsterDialogs.showConfirmDialog(MainActivity.context, MainActivity.context.getResources().getString(R.string.purchase_settings_fastlink_title),
                    MainActivity.context.getResources().getString(R.string.purchase_settings_fastlink_message),
                    MainActivity.context.getResources().getString(R.string.purchase_positive_button_text),
                    MainActivity.context.getResources().getString(R.string.purchase_negative_button_text),
                    null);

            return false;
        } else {
            // If the user just checked the preference
            if (newValue.toString().equals("true")) {
                // Open a sample link so a handler for it can be chosen
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://static.us.monster-strike.com/sns/?pass_code=0000000000000000"));
                // startActivity goes through the fragment, so the fragment must be attached to an
                // activity at this point.
                settings.startActivity(intent);
            } else {
                // Reset preferred activity
                MainActivity.context.getPackageManager().clearPackagePreferredActivities(MainActivity.context.getPackageName());
            }

            return true;
        }
    }
}
