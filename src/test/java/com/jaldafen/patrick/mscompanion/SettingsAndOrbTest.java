package com.jaldafen.patrick.mscompanion;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.ChatHeadService.OverlayService;
import com.jaldafen.patrick.mscompanion.services.SetReminderService;
import com.jaldafen.patrick.mscompanion.utils.ChatHeadView;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, and the orb: its switch in MainActivity and the overlay it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class)
public class SettingsAndOrbTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    private void installPaidPackage() {
        PackageInfo paid = new PackageInfo();
        paid.packageName = app.getString(R.string.paidPackage);
        paid.applicationInfo = new ApplicationInfo();
        paid.applicationInfo.packageName = paid.packageName;
        shadowOf(app.getPackageManager()).installPackage(paid);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView openSettings() throws Exception {
        activity = AppTestSupport.startApp();
        AppTestSupport.openPage(activity, 8);
        return (ListView) activity.getFragmentManager()
                .findFragmentByTag("lib.preference.support.compat.PreferenceFragment").getView().findViewById(android.R.id.list);
    }

    /** The position of the settings row of key. */
    private int row(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) return i;
        }
        throw new AssertionError("no row " + key);
    }

    private CharSequence summary(ListView list, String key) {
        return ((Preference) list.getItemAtPosition(row(list, key))).getSummary();
    }

    /** Taps the settings row of key, as a user does. */
    private Preference click(ListView list, String key) {
        int i = row(list, key);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
        return (Preference) list.getItemAtPosition(i);
    }

    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Intent nextStartedService() {
        return shadowOf(app).getNextStartedService();
    }

    private void clearStartedServices() {
        while (nextStartedService() != null) { }
    }

    @Test
    public void settingsShowsEveryPreferenceAndAFreeUserThePurchasePrompt() throws Exception {
        ListView list = openSettings();
        HashSet<String> keys = new HashSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (((Preference) row).getKey() != null) keys.add(((Preference) row).getKey());
        }
        assertEquals(new HashSet<String>(Arrays.asList("FastLinkEnabled", "DisableFastLinkComponent",
                "CheckForAppUpdates", "RemindMePrior", "UserWantsClosestExtremeEvent",
                "UserWantsClosestImpossibleEvent", "LockNextExtremeNotification", "NotifyForNewsUpdated",
                "NotifyForQuestsUpdated", "Database", "DatabaseUpdate", "LastDatabaseUpdate")), keys);
        assertEquals(app.getString(R.string.purchase_settings_message), latestDialogMessage());
    }

    @Test
    public void settingsShowsTheNextAndLastDatabaseUpdate() throws Exception {
        long next = 4000000000000L, last = 1500000000000L;
        app.getSharedPreferences("DatabaseFetch", Context.MODE_MULTI_PROCESS).edit()
                .putLong("NextUpdate", next).putLong("LastUpdatedFromBackGround", last).commit();
        ListView list = openSettings();
        assertEquals(EventTimer.formatDate(next), summary(list, "DatabaseUpdate"));
        assertEquals(EventTimer.formatDate(last), summary(list, "LastDatabaseUpdate"));
    }

    @Test
    public void nothingScheduledShowsNotAvailable() throws Exception {
        ListView list = openSettings();
        assertEquals("N/A", summary(list, "DatabaseUpdate"));
        assertEquals("N/A", summary(list, "LastDatabaseUpdate"));
    }

    @Test
    public void fastLinkUntickedClearsTheChoiceAndTickedOpensAShareLink() throws Exception {
        installPaidPackage();
        PackageManager pm = app.getPackageManager();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_SCHEME, null, new ComponentName(app, FastLink.class));
        ListView list = openSettings();
        CheckBoxPreference fastLink = (CheckBoxPreference) click(list, "FastLinkEnabled");
        assertFalse(fastLink.isChecked());
        ArrayList<ComponentName> preferred = new ArrayList<ComponentName>();
        pm.getPreferredActivities(new ArrayList<IntentFilter>(), preferred, app.getPackageName());
        assertTrue(preferred.isEmpty());

        click(list, "FastLinkEnabled");
        assertTrue(fastLink.isChecked());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("static.us.monster-strike.com", opened.getData().getHost());
    }

    @Test
    public void disableFastLinkComponentTurnsTheAliasOffAndOn() throws Exception {
        ListView list = openSettings();
        ComponentName alias = new ComponentName(app, "com.example.companion.mscompanion.FastLinkAlias");
        click(list, "DisableFastLinkComponent");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        click(list, "DisableFastLinkComponent");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
    }

    @Test
    public void remindMePriorRestartsTheRemindersWithTheChosenTime() throws Exception {
        installPaidPackage();
        AppTestSupport.seedStores();
        ListView list = openSettings();
        clearStartedServices();
        click(list, "RemindMePrior");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        idle();
        assertEquals("1800000", PreferenceManager.getDefaultSharedPreferences(app).getString("RemindMePrior", null));
        assertEquals(SetReminderService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void closestExtremeAndImpossibleRestartTheReminders() throws Exception {
        installPaidPackage();
        ListView list = openSettings();
        for (String key : new String[]{"UserWantsClosestExtremeEvent", "UserWantsClosestImpossibleEvent"}) {
            clearStartedServices();
            assertTrue(((CheckBoxPreference) click(list, key)).isChecked());
            assertEquals(SetReminderService.class.getName(), nextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void lockNextExtremeShowsAndCancelsThePersistentNotification() throws Exception {
        installPaidPackage();
        AppTestSupport.seedStores();
        ListView list = openSettings();
        clearStartedServices();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        click(list, "LockNextExtremeNotification");
        AppTestSupport.runStartedServices();
        assertNotNull(shadowOf(notifications).getNotification(111222));
        click(list, "LockNextExtremeNotification");
        AppTestSupport.runStartedServices();
        assertNull(shadowOf(notifications).getNotification(111222));
    }

    @Test
    public void newsQuestsAndAppUpdateOptionsStoreTheirChoice() throws Exception {
        ListView list = openSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        click(list, "NotifyForNewsUpdated");
        click(list, "NotifyForQuestsUpdated");
        click(list, "CheckForAppUpdates");
        assertFalse(prefs.getBoolean("NotifyForNewsUpdated", true));
        assertTrue(prefs.getBoolean("NotifyForQuestsUpdated", false));
        assertTrue(prefs.getBoolean("CheckForAppUpdates", false));
    }

    @Test
    public void aFreeUserGetsThePurchasePromptAndTheChangeIsRefused() throws Exception {
        ListView list = openSettings();
        clearStartedServices();
        String notifications = app.getString(R.string.purchase_settings_notifications_message);
        String[][] paidOptions = {{"FastLinkEnabled", app.getString(R.string.purchase_settings_fastlink_message)},
                {"UserWantsClosestExtremeEvent", notifications}, {"UserWantsClosestImpossibleEvent", notifications},
                {"LockNextExtremeNotification", notifications}};
        for (String[] option : paidOptions) {
            assertFalse(((CheckBoxPreference) click(list, option[0])).isChecked());
            assertEquals(option[1], latestDialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertNull(nextStartedService());
        assertNull(shadowOf(activity).getNextStartedActivity());

        touchSwitch();
        assertEquals(app.getString(R.string.purchase_orb_message), latestDialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(MainActivity.overlaySwitch.isChecked());
        assertNull(nextStartedService());
    }

    /** A finger on the orb switch, as a user flips it. */
    private void touchSwitch() {
        View view = MainActivity.overlaySwitch;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void orbSwitchAsksForTheOverlayPermissionThenStartsTheOrb() throws Exception {
        installPaidPackage();
        activity = AppTestSupport.startApp();
        clearStartedServices();
        touchSwitch();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertFalse(MainActivity.overlaySwitch.isChecked());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(MainActivity.overlaySwitch.isChecked());
        assertEquals(OverlayService.class.getName(), nextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS).getBoolean("showOverlay", false));
    }

    private ServiceController<OverlayService> orbService;

    private View startOrb() {
        orbService = Robolectric.buildService(OverlayService.class).create();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view instanceof ChatHeadView) return view;
        }
        throw new AssertionError("no orb window");
    }

    /** Where the orb's window is, as the window manager placed it. */
    private WindowManager.LayoutParams place(View orb) {
        return ReflectionHelpers.getField(orb.getViewRootImpl(), "mWindowAttributes");
    }

    private void touch(View orb, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        orb.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void orbShowsAtItsSavedPlaceAndATapBringsTheAppBack() throws Exception {
        SharedPreferences overlay = app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS);
        overlay.edit().putInt("x", 40).putInt("y", 120).commit();
        View orb = startOrb();
        assertEquals(40, place(orb).x);
        assertEquals(120, place(orb).y);

        touch(orb, MotionEvent.ACTION_DOWN, 100, 100);
        touch(orb, MotionEvent.ACTION_MOVE, 130, 150);
        touch(orb, MotionEvent.ACTION_UP, 130, 150);
        assertEquals(70, overlay.getInt("x", 0));
        assertEquals(170, overlay.getInt("y", 0));
        assertEquals(70, place(orb).x);
        assertEquals(170, place(orb).y);

        shadowOf(app).clearNextStartedActivities();
        touch(orb, MotionEvent.ACTION_DOWN, 100, 100);
        touch(orb, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongHoldClosesTheOrbAndUnticksTheSwitch() throws Exception {
        installPaidPackage();
        ShadowSettings.setCanDrawOverlays(true);
        SharedPreferences overlay = app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS);
        overlay.edit().putBoolean("showOverlay", true).commit();
        activity = AppTestSupport.startApp();
        assertTrue(MainActivity.overlaySwitch.isChecked());

        View orb = startOrb();
        touch(orb, MotionEvent.ACTION_DOWN, 100, 100);
        Thread.sleep(2100);
        touch(orb, MotionEvent.ACTION_MOVE, 100, 100);
        idle();
        assertTrue(shadowOf(orbService.get()).isStoppedBySelf());
        assertFalse(overlay.getBoolean("showOverlay", true));
        assertFalse(MainActivity.overlaySwitch.isChecked());
    }

    @Test
    public void theOrbIsKeptWithinTheScreen() throws Exception {
        Point screen = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        int head = (int) app.getResources().getDimension(R.dimen.chathead_size_dp);
        int overlap = (int) app.getResources().getDimension(R.dimen.chathead_max_overlap);
        int bar = app.getResources().getDimensionPixelSize(app.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        int maxX = screen.x - head + overlap, maxY = screen.y - bar - head + overlap;

        SharedPreferences overlay = app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS);
        overlay.edit().putInt("x", 100000).putInt("y", 100000).commit();
        View orb = startOrb();
        assertEquals(maxX, place(orb).x);
        assertEquals(maxY, place(orb).y);

        touch(orb, MotionEvent.ACTION_DOWN, 500, 500);
        touch(orb, MotionEvent.ACTION_MOVE, -100000, -100000);
        touch(orb, MotionEvent.ACTION_UP, -100000, -100000);
        assertEquals(-overlap, overlay.getInt("x", 0));
        assertEquals(0, overlay.getInt("y", 1));
    }
}
