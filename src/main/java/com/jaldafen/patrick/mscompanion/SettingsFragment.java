/*
 * Builds the settings screen from R.xml.preferences and wires each preference to its listener
 * class. onActivityCreated computes the static isPro flag first, then uses it to add pro badges
 * and show an upsell dialog. The change listeners in this package read the same static flag later
 * to decide whether to reject a change. It also sets the FastLink checkbox from the package's
 * current preferred-activity defaults, fills the two database-time summaries from a shared
 * preferences file, and reports a screen view to analytics.
 */
package com.jaldafen.patrick.mscompanion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

import com.afollestad.materialdialogs.prefs.MaterialListPreference;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

import com.github.machinarius.preferencefragment.PreferenceFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragment {

    /**
     * The field is static so the change listeners can read it without a fragment reference. It
     * stays false until onActivityCreated runs, so anything reading it earlier treats the user as
     * non-pro.
     */
    public static boolean isPro = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.title = getString(R.string.settings);
    }

    /**
     * Reports whether this package is a preferred (default) handler for http VIEW intents in the
     * browsable and default categories. getPreferredActivities fills activityList with the
     * matching components, so any entry means a default is set. FastLinkChangeListener clears
     * these defaults when FastLink is turned off.
     */
    public boolean hasPreferredActivities(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");

        List<IntentFilter> filtersList = new ArrayList<IntentFilter>();
        filtersList.add(filter);

        String myPackageName = context.getPackageName();
        List<ComponentName> activityList = new ArrayList<ComponentName>();

        // The package-name argument limits the results to defaults owned by this app, not by other
        // apps.
        context.getPackageManager().getPreferredActivities(filtersList, activityList, myPackageName);

        return activityList != null && activityList.size() > 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The XML must be loaded first; without it every findPreference call below returns null
        // and the calls that follow throw.
        addPreferencesFromResource(R.xml.preferences);

        // This is computed before any badge or listener is set up, because both the icons and the
        // listeners depend on it.
        isPro = DataManager.hasBetaOrPaidPackage(getActivity().getApplicationContext());

        // FastLink Preference
        final CheckBoxPreference fastLink = (CheckBoxPreference) getPreferenceScreen().findPreference("FastLinkEnabled");
        fastLink.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);
        if (!isPro) {
            fastLink.setIcon(R.drawable.ic_pro_badge);
        }
        // The checked state comes from the package manager, not the stored value, so it reflects
        // defaults that were changed outside the app.
        fastLink.setChecked(hasPreferredActivities(getActivity().getApplicationContext()));

        fastLink.setOnPreferenceChangeListener(new FastLinkChangeListener(this));

        // RemindMePrior Preference
        MaterialListPreference remindPrior = (MaterialListPreference) getPreferenceScreen().findPreference("RemindMePrior");
        // RemindMePrior gets a pro badge, but its listener makes no pro check.
        if (!isPro) {
            remindPrior.setIcon(R.drawable.ic_pro_badge);
        }
        remindPrior.setOnPreferenceChangeListener(new RemindMePriorChangeListener(this));

        // UserWantsClosestExtreme Preference
        CheckBoxPreference closestExtreme = (CheckBoxPreference) getPreferenceScreen().findPreference("UserWantsClosestExtremeEvent");
        closestExtreme.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);
        if (!isPro) {
            closestExtreme.setIcon(R.drawable.ic_pro_badge);
        }
        closestExtreme.setOnPreferenceChangeListener(new ClosestExtremeChangeListener(this));

        // UserWantsClosestImpossible Preference
        CheckBoxPreference closestImpossible = (CheckBoxPreference) getPreferenceScreen().findPreference("UserWantsClosestImpossibleEvent");
        closestImpossible.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);
        if (!isPro) {
            closestImpossible.setIcon(R.drawable.ic_pro_badge);
        }
        closestImpossible.setOnPreferenceChangeListener(new ClosestImpossibleChangeListener(this));

        // LockNextExtremeNotification Preference
        CheckBoxPreference lockNextExtreme = (CheckBoxPreference) getPreferenceScreen().findPreference("LockNextExtremeNotification");
        lockNextExtreme.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);
        if (!isPro) {
            lockNextExtreme.setIcon(R.drawable.ic_pro_badge);
        }
        lockNextExtreme.setOnPreferenceChangeListener(new LockNextExtremeChangeListener(this));

        // NotifyForNewsUpdated Preference
        CheckBoxPreference notifyNews = (CheckBoxPreference) getPreferenceScreen().findPreference("NotifyForNewsUpdated");
        // The news and quest checkboxes only get the custom widget layout and no listener, so
        // their values are stored with no side effects.
        notifyNews.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);

        // NotifyForQuestsUpdated Preference
        CheckBoxPreference notifyQuest = (CheckBoxPreference) getPreferenceScreen().findPreference("NotifyForQuestsUpdated");
        notifyQuest.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);

        // CheckForAppUpdates Preference
        CheckBoxPreference checkForUpdate = (CheckBoxPreference) getPreferenceScreen().findPreference("CheckForAppUpdates");
        checkForUpdate.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);

        // AppUpdateChangeListener accepts every change, so this checkbox behaves like a plain
        // stored preference.
        checkForUpdate.setOnPreferenceChangeListener(new AppUpdateChangeListener(this));

        // Database Preference
        Preference manualDBCheck = getPreferenceScreen().findPreference("Database");
        // This is a click listener rather than a change listener, because the Database entry
        // triggers an action instead of holding a value.
        manualDBCheck.setOnPreferenceClickListener(new DatabaseClickListener(this));

        // DisableFastLinkComponent Preference
        CheckBoxPreference disableFastLinkComponent = (CheckBoxPreference) getPreferenceScreen().findPreference("DisableFastLinkComponent");
        disableFastLinkComponent.setWidgetLayoutResource(R.layout.preferencefragment_checkbox_widget);
        disableFastLinkComponent.setOnPreferenceChangeListener(new FastLinkComponentChangeListener(this));

        // Database update times
        SharedPreferences prefs = MainActivity.context.getSharedPreferences("DatabaseFetch", Context.MODE_MULTI_PROCESS);
        // MODE_MULTI_PROCESS lets this read pick up values written by another process of the app.
        // Both times default to 0 when they were never written.
        long nextDatabaseUpdate = prefs.getLong("NextUpdate", 0L);
        long lastDatabaseUpdate = prefs.getLong("LastUpdatedFromBackGround", 0L);

        // A time of 0 (nothing scheduled or fetched yet) shows "N/A".
        String nextUpdateTime = nextDatabaseUpdate != 0 ? EventTimer.formatDate(nextDatabaseUpdate) : "N/A";
        String lastUpdateTime = lastDatabaseUpdate != 0 ? EventTimer.formatDate(lastDatabaseUpdate) : "N/A";

        // Update summary data
        Preference nextDatabasePreference = getPreferenceScreen().findPreference("DatabaseUpdate");
        nextDatabasePreference.setSummary(nextUpdateTime);

        Preference lastDatabasePreference = getPreferenceScreen().findPreference("LastDatabaseUpdate");
        lastDatabasePreference.setSummary(lastUpdateTime);

        // Non-pro users see this purchase dialog every time the fragment's activity is created, in
        // addition to the per-preference prompts from the listeners.
        if (!isPro) {
            MonsterDialogs.showConfirmDialog(MainActivity.context, MainActivity.context.getResources().getString(R.string.purchase_settings_title),
                    MainActivity.context.getResources().getString(R.string.purchase_settings_message),
                    MainActivity.context.getResources().getString(R.string.purchase_positive_button_text),
                    MainActivity.context.getResources().getString(R.string.purchase_negative_button_text),
                    null);
        }

        // Analytics
        Tracker mTracker = ((MSCompanion)getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
        // The screen name stays set on the shared tracker, so this view hit and later hits from
        // the same tracker carry "Settings".
        mTracker.setScreenName("Settings");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "Settings", "Sent view to analytics");
    }

}
