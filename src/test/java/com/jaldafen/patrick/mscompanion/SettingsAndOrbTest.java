/*
 * Drives the settings screen and the orb overlay through Robolectric, acting as a user would by
 * tapping list rows, dialog buttons and the orb's window, then checking the stored preferences,
 * queued services and activities, notifications and window placement. Each test starts from the
 * state left by AppTestSupport.resetApp, and tests that need paid options call installPaidPackage
 * before the app starts. openSettings, position, row and click find and tap preference rows by
 * key. touch and touchSwitch feed raw motion events. startOrb creates the overlay service and
 * finds its window, and place reads where that window sits. nextStartedService pops started
 * services one at a time, so tests clear the queue first when they count only their own starts.
 */
package com.jaldafen.patrick.mscompanion;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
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

import static com.jaldafen.patrick.mscompanion.AppTestSupport.idle;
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

    /**
     * The Robolectric application that is shared with the app under test; preferences, started
     * services and system services are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings or by a test that starts the app itself; tests that only drive the orb
     * leave it null.
     */
    private MainActivity activity;
    /**
     * Kept by startOrb so that a test can later ask the created service whether it stopped itself.
     */
    private ServiceController<OverlayService> orbService;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that no preference, stored value or started service carries
        // over from an earlier test.
        AppTestSupport.resetApp();
    }

    /**
     * Starts the app before opening page 8, the page whose content includes the framework
     * preference list under android.R.id.list.
     */
    private ListView openSettings() throws Exception {
        // The started activity is stored in the field because click and the assertions on started
        // activities use it.
        activity = AppTestSupport.startApp();
        AppTestSupport.openPage(activity, 8);
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /**
     * Linear search over the rows, comparing keys with key.equals so that rows without a key,
     * whose getKey is null, are skipped safely.
     */
    private int position(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) return i;
        }
        // A missing key fails the test and names the key, instead of returning an index that is
        // out of range.
        throw new AssertionError("no row " + key);
    }

    private Preference row(ListView list, String key) {
        return (Preference) list.getItemAtPosition(position(list, key));
    }

    /** Taps the settings row of key, as a user does. */
    private Preference click(ListView list, String key) {
        // The row view is built fresh from the adapter because performItemClick needs a view, and
        // the row may not be laid out on screen.
        int i = position(list, key);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Runs the queued main-looper work so that the preference's click handler and any dialog
        // it opens have finished before the caller asserts.
        idle();
        // Looks the row up again so that the caller sees the preference's checked state after the
        // handler ran.
        return row(list, key);
    }

    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the most recent dialog was already dismissed, so a stale prompt left by an
        // earlier step cannot pass.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String nextStartedService() {
        // Each call consumes one intent from Robolectric's started-service queue and returns null
        // once the queue is empty.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void settingsShowsEveryPreferenceTheUpdateTimesAndAFreeUserThePurchasePrompt() throws Exception {
        // Seeds a last-update time before the screen opens, because the "LastDatabaseUpdate" row
        // reads it when it is built.
        app.getSharedPreferences("DatabaseFetch", Context.MODE_MULTI_PROCESS).edit()
                .putLong("LastUpdatedFromBackGround", 1500000000000L).commit();
        ListView list = openSettings();
        HashSet<String> keys = new HashSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            keys.add(((Preference) list.getItemAtPosition(i)).getKey());
        }
        // Rows such as category headers have no key and would add null to the set.
        keys.remove(null);
        assertEquals(new HashSet<String>(Arrays.asList("FastLinkEnabled", "DisableFastLinkComponent",
                "CheckForAppUpdates", "RemindMePrior", "UserWantsClosestExtremeEvent",
                "UserWantsClosestImpossibleEvent", "LockNextExtremeNotification", "NotifyForNewsUpdated",
                "NotifyForQuestsUpdated", "Database", "DatabaseUpdate", "LastDatabaseUpdate")), keys);
        // No paid package is installed here, so opening settings alone shows the general purchase
        // prompt.
        assertEquals(app.getString(R.string.purchase_settings_message), latestDialogMessage());
        // no next update is scheduled yet
        assertEquals("N/A", row(list, "DatabaseUpdate").getSummary());
        // The summary must match EventTimer.formatDate of the seeded millisecond value exactly.
        assertEquals(EventTimer.formatDate(1500000000000L), row(list, "LastDatabaseUpdate").getSummary());
    }

    @Test
    public void fastLinkUntickedClearsTheChoiceAndTickedOpensAShareLink() throws Exception {
        AppTestSupport.installPaidPackage();
        PackageManager pm = app.getPackageManager();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        // Registers FastLink as the preferred handler for http links, which is what makes the
        // "FastLinkEnabled" box start ticked.
        pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_SCHEME, null, new ComponentName(app, FastLink.class));
        ListView list = openSettings();
        assertTrue(((CheckBoxPreference) row(list, "FastLinkEnabled")).isChecked());

        // Unticking must remove every preferred activity the app's package has registered, so the
        // list read back is empty.
        assertFalse(((CheckBoxPreference) click(list, "FastLinkEnabled")).isChecked());
        ArrayList<ComponentName> preferred = new ArrayList<ComponentName>();
        pm.getPreferredActivities(new ArrayList<IntentFilter>(), preferred, app.getPackageName());
        assertTrue(preferred.isEmpty());

        // Ticking again does not set the preference back; it opens a view intent, and the
        // assertions then check its action and host.
        assertTrue(((CheckBoxPreference) click(list, "FastLinkEnabled")).isChecked());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("static.us.monster-strike.com", opened.getData().getHost());
    }

    @Test
    public void disableFastLinkComponentTurnsTheAliasOffAndOn() throws Exception {
        ListView list = openSettings();
        // Toggles the alias component's enabled setting in the package manager, read back after
        // each click.
        ComponentName alias = new ComponentName(app, "com.example.companion.mscompanion.FastLinkAlias");
        click(list, "DisableFastLinkComponent");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        click(list, "DisableFastLinkComponent");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
    }

    @Test
    public void remindMePriorAndClosestEventsRestartTheReminders() throws Exception {
        AppTestSupport.installPaidPackage();
        ListView list = openSettings();
        // Services started during app launch are discarded, so that nextStartedService sees only
        // the start caused by these changes.
        shadowOf(app).clearStartedServices();
        click(list, "RemindMePrior");
        RecyclerView entries = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Lets the dialog's RecyclerView lay out, because findViewHolderForAdapterPosition returns
        // null for positions that are not yet bound.
        idle();
        // Position 4 is the fifth entry, and the asserted stored value "1800000" is the value that
        // entry writes.
        entries.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        assertEquals("1800000", PreferenceManager.getDefaultSharedPreferences(app).getString("RemindMePrior", null));
        assertEquals(SetReminderService.class.getName(), nextStartedService());
        // Each closest-event box, once ticked, must queue its own SetReminderService start.
        for (String key : new String[]{"UserWantsClosestExtremeEvent", "UserWantsClosestImpossibleEvent"}) {
            assertTrue(((CheckBoxPreference) click(list, key)).isChecked());
            assertEquals(SetReminderService.class.getName(), nextStartedService());
        }
    }

    @Test
    public void lockNextExtremeShowsAndCancelsThePersistentNotification() throws Exception {
        AppTestSupport.installPaidPackage();
        // Stored data is seeded because the persistent notification is built from the next event
        // in those stores.
        AppTestSupport.seedStores();
        ListView list = openSettings();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        click(list, "LockNextExtremeNotification");
        // Clicks only queue the service, and runStartedServices runs it so that the notification
        // is posted or cancelled.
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
        // Each default passed to getBoolean is the opposite of the expected value, so these checks
        // pass only if one click stored the new value.
        assertFalse(prefs.getBoolean("NotifyForNewsUpdated", true));
        assertTrue(prefs.getBoolean("NotifyForQuestsUpdated", false));
        assertTrue(prefs.getBoolean("CheckForAppUpdates", false));
    }

    @Test
    public void aFreeUserGetsThePurchasePromptAndTheChangeIsRefused() throws Exception {
        ListView list = openSettings();
        // Clears earlier starts so that the null check below proves no refused option started a
        // service.
        shadowOf(app).clearStartedServices();
        String notifications = app.getString(R.string.purchase_settings_notifications_message);
        String[][] paidOptions = {{"FastLinkEnabled", app.getString(R.string.purchase_settings_fastlink_message)},
                {"UserWantsClosestExtremeEvent", notifications}, {"UserWantsClosestImpossibleEvent", notifications},
                {"LockNextExtremeNotification", notifications}};
        for (String[] option : paidOptions) {
            // The box stays unticked after the click, and each option shows its own prompt text,
            // with the notification options sharing one.
            assertFalse(((CheckBoxPreference) click(list, option[0])).isChecked());
            assertEquals(option[1], latestDialogMessage());
            // Dismissed so that the next iteration's latestDialogMessage reads that option's
            // prompt and not this one.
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

    private void touchSwitch() {
        // A down and an up at the same point form a tap, because the switch is driven by touch
        // events here instead of a click.
        touch(MainActivity.overlaySwitch, MotionEvent.ACTION_DOWN, 1, 1);
        touch(MainActivity.overlaySwitch, MotionEvent.ACTION_UP, 1, 1);
        // Runs the handlers queued by the tap, including showing any dialog.
        idle();
    }

    @Test
    public void orbSwitchAsksForTheOverlayPermissionThenStartsTheOrb() throws Exception {
        AppTestSupport.installPaidPackage();
        activity = AppTestSupport.startApp();
        shadowOf(app).clearStartedServices();
        touchSwitch();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The switch stays off until the permission result arrives.
        assertFalse(MainActivity.overlaySwitch.isChecked());

        // Grants the permission before the result is delivered, because the activity checks it
        // when handling the result.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(MainActivity.overlaySwitch.isChecked());
        assertEquals(OverlayService.class.getName(), nextStartedService());
        assertTrue(app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS).getBoolean("showOverlay", false));
    }

    private View startOrb() {
        // create alone makes the service add its window; the controller is kept in orbService for
        // later checks.
        orbService = Robolectric.buildService(OverlayService.class).create();
        // Scans every view that the shadow window manager holds and returns the first
        // ChatHeadView; other windows are ignored.
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof ChatHeadView) return view;
        }
        throw new AssertionError("no orb window");
    }

    /** Where the window manager placed the orb's window. */
    private WindowManager.LayoutParams place(View orb) {
        // Reads the window attributes that the view root actually holds, so that moves made
        // through updateViewLayout are seen.
        return ReflectionHelpers.getField(orb.getViewRootImpl(), "mWindowAttributes");
    }

    private void touch(View view, int action, float x, float y) {
        // The same time is used as both down time and event time, and meta state is 0; each event
        // is obtained fresh.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void orbShowsAtItsSavedPlaceMovesWithADragAndATapBringsTheAppBack() throws Exception {
        SharedPreferences overlay = app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS);
        // The saved position is written before the service starts, so that the orb opens at (40,
        // 120).
        overlay.edit().putInt("x", 40).putInt("y", 120).commit();
        View orb = startOrb();
        assertEquals(40, place(orb).x);
        assertEquals(120, place(orb).y);

        // A drag from (100, 100) to (130, 150) moves the orb by (30, 50), giving (40 + 30, 120 +
        // 50) = (70, 170) on screen and in the saved preferences.
        touch(orb, MotionEvent.ACTION_DOWN, 100, 100);
        touch(orb, MotionEvent.ACTION_MOVE, 130, 150);
        touch(orb, MotionEvent.ACTION_UP, 130, 150);
        assertEquals(70, place(orb).x);
        assertEquals(170, place(orb).y);
        assertEquals(70, overlay.getInt("x", 0));
        assertEquals(170, overlay.getInt("y", 0));

        // Clears queued activities so that the assertion sees only the launch caused by the tap.
        shadowOf(app).clearNextStartedActivities();
        // A down and an up with no movement counts as a tap and brings MainActivity back.
        touch(orb, MotionEvent.ACTION_DOWN, 100, 100);
        touch(orb, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongHoldClosesTheOrbAndUnticksTheSwitch() throws Exception {
        AppTestSupport.installPaidPackage();
        ShadowSettings.setCanDrawOverlays(true);
        SharedPreferences overlay = app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS);
        // The orb is marked as shown before the app starts, so the switch comes up ticked.
        overlay.edit().putBoolean("showOverlay", true).commit();
        activity = AppTestSupport.startApp();
        assertTrue(MainActivity.overlaySwitch.isChecked());

        View orb = startOrb();
        touch(orb, MotionEvent.ACTION_DOWN, 100, 100);
        // The finger is held for 2.1 seconds before any move event, long enough for the hold to
        // count as long and close the orb.
        Thread.sleep(2100);
        touch(orb, MotionEvent.ACTION_MOVE, 100, 100);
        idle();
        // A long hold stops the service itself, clears "showOverlay" and unticks the switch in the
        // running activity.
        assertTrue(shadowOf(orbService.get()).isStoppedBySelf());
        assertFalse(overlay.getBoolean("showOverlay", true));
        assertFalse(MainActivity.overlaySwitch.isChecked());
    }

    @Test
    public void theOrbIsKeptWithinTheScreen() throws Exception {
        Point screen = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        // getDimension is truncated by the int cast, while the bar height uses
        // getDimensionPixelSize, matching the limits the orb uses.
        int head = (int) app.getResources().getDimension(R.dimen.chathead_size_dp);
        int overlap = (int) app.getResources().getDimension(R.dimen.chathead_max_overlap);
        int bar = app.getResources().getDimensionPixelSize(app.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));

        SharedPreferences overlay = app.getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS);
        // A saved place far off the screen is clamped when the orb opens: x becomes screen.x -
        // head + overlap, and y also subtracts the navigation bar height.
        overlay.edit().putInt("x", 100000).putInt("y", 100000).commit();
        View orb = startOrb();
        assertEquals(screen.x - head + overlap, place(orb).x);
        assertEquals(screen.y - bar - head + overlap, place(orb).y);

        // Dragging far up and left clamps the saved place to -overlap for x and 0 for y, so the
        // orb may hang off the left edge by overlap but never off the top.
        touch(orb, MotionEvent.ACTION_DOWN, 500, 500);
        touch(orb, MotionEvent.ACTION_MOVE, -100000, -100000);
        touch(orb, MotionEvent.ACTION_UP, -100000, -100000);
        assertEquals(-overlap, overlay.getInt("x", 0));
        assertEquals(0, overlay.getInt("y", 1));
    }
}
