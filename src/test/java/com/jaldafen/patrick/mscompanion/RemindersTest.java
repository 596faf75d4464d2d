/*
 * Covers the background side of the app under Robolectric shadows: reminder alarms set through
 * IntentManager and run by started services, the notifications those alarms post, the persistent
 * next-quest notification, the boot receiver, FastLink's link hand-off and the asset content
 * provider. Data comes from the stub server's JSON, optionally with listed-event start or end
 * times rewritten, and is stored with seedStores before any service runs. Alarms are read back
 * from ShadowAlarmManager by trigger time and fired by hand, and notifications are read from the
 * shadow NotificationManager by id.
 */
package com.jaldafen.patrick.mscompanion;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.jaldafen.patrick.mscompanion.services.DatabaseFetchService;
import com.jaldafen.patrick.mscompanion.services.SetReminderService;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import static com.jaldafen.patrick.mscompanion.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Reminders, the persistent notification, boot, FastLink and the asset provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class)
public class RemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Six hundred seconds ahead, in epoch seconds, the unit seed() writes into listed-event times.
     */
    private final long soon = System.currentTimeMillis() / 1000 + 600;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /** Stores the stub server's data as a fetch would, with listed-event times changed: id, field, seconds. */
    private void seed(Object... changes) throws Exception {
        // changes is read in triples of listing ID, field and value; for example ("1003",
        // "StartTime", soon) sets listing 1003's StartTime to soon as text. Its length must be a
        // multiple of three.
        JSONObject data = AppTestSupport.stubData();
        JSONArray listed = data.getJSONArray("listedEvents");
        // Every listing whose ID matches a triple is changed; an ID not present changes nothing.
        for (int c = 0; c < changes.length; c += 3) {
            for (int i = 0; i < listed.length(); i++) {
                if (listed.getJSONObject(i).getString("ID").equals(changes[c])) {
                    listed.getJSONObject(i).put((String) changes[c + 1], String.valueOf(changes[c + 2]));
                }
            }
        }
        AppTestSupport.seedStores(data);
    }

    /**
     * Keys alarms by trigger time in ms. Two alarms at the same time would collapse into one
     * entry, so size checks on this map count distinct times.
     */
    private Map<Long, ShadowAlarmManager.ScheduledAlarm> scheduled() {
        Map<Long, ShadowAlarmManager.ScheduledAlarm> byTime = new HashMap<Long, ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) byTime.put(alarm.getTriggerAtMs(), alarm);
        return byTime;
    }

    /**
     * The intent that an alarm's PendingIntent carries, as Robolectric recorded it.
     */
    private Intent sent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Action 0 with an empty argument sets the reminders, as the boot test also shows.
     * runStartedServices then runs the queued service, so the alarms exist on return.
     */
    private void setReminders() throws Exception {
        IntentManager.startReminder(app, 0, "");
        AppTestSupport.runStartedServices();
    }

    /** Sets the reminders, then fires the reminder alarm of a listed event as the system would. */
    private void fireReminder(String uniqueId) throws Exception {
        setReminders();
        // Matches on the UniqueId extra; an alarm without one gives null and never matches. Each
        // call sets the reminders again before firing.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (uniqueId.equals(sent(alarm).getStringExtra("UniqueId"))) {
                alarms.fireAlarm(alarm);
                idle();
                return;
            }
        }
        fail("no reminder for " + uniqueId);
    }

    /** The reminder of Void Empress (listing 1003, starting in ten minutes) fires for a user tracking its quest. */
    private Notification trackedReminder() throws Exception {
        // Reminders are set only once the paid package is installed.
        AppTestSupport.installPaidPackage();
        seed("1003", "StartTime", soon);
        // A DataManager built after seeding holds the seeded events. Event 303 is the one listing
        // 1003 carries as its Id extra, and the notification is read under that same number.
        DataManager manager = new DataManager(app, null);
        DataManager.saver.save("Event", manager.eventsById.get("303"));
        fireReminder("1003");
        return shadowOf(notifications).getNotification(303);
    }

    @Test
    public void remindersAreSetForAPaidUserBeforeEachUpcomingQuestWithAFetchAtItsEnd() throws Exception {
        AppTestSupport.seedStores();
        setReminders();
        // Without the paid package no alarm is scheduled at all.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        AppTestSupport.installPaidPackage();
        setReminders();
        // Four distinct trigger times: two reminders and two further alarms.
        Map<Long, ShadowAlarmManager.ScheduledAlarm> byTime = scheduled();
        assertEquals(4, byTime.size());
        // A reminder fires 600000 ms, ten minutes, before its base time and carries the listing's
        // UniqueId and the event Id.
        Intent reminder = sent(byTime.get(3900000000000L - 600000));
        assertEquals("1003", reminder.getStringExtra("UniqueId"));
        assertEquals("303", reminder.getStringExtra("Id"));
        assertEquals("1004", sent(byTime.get(3900100000000L - 600000)).getStringExtra("UniqueId"));
        // 3900086400000 and 3900186400000 are each 86400000 ms, one day, after the two reminder
        // base times. The first is fired below and starts DatabaseFetchService; the second carries
        // SENT_FROM 2.
        assertEquals(2, sent(byTime.get(3900186400000L)).getIntExtra("SENT_FROM", 0));

        alarms.fireAlarm(byTime.get(3900086400000L));
        idle();
        assertEquals(DatabaseFetchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aTrackedQuestsReminderShowsItsDetailsAndOpensFastLink() throws Exception {
        Notification shown = trackedReminder();
        assertEquals("Monster Strike Reminder", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Void Empress Active In: 9 minutes "));
        assertEquals("Endless Night", shown.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("[Gravity Barriers, Warps, Boss Type: Speed, Boss Ability: Gravity Barrier]",
                java.util.Arrays.toString(shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        // Tapping the notification opens FastLink.
        shown.contentIntent.send();
        assertEquals(FastLink.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReminderAlreadyShownIsNotShownAgain() throws Exception {
        assertNotNull(trackedReminder());
        // The shown notification is cleared, yet firing the same reminder again posts nothing, so
        // the record that it was shown outlives the notification.
        notifications.cancelAll();
        fireReminder("1003");
        assertNull(shadowOf(notifications).getNotification(303));
    }

    @Test
    public void untrackedExtremeAndImpossibleRemindersShowOnlyWhereChosen() throws Exception {
        // Listings 1003 and 1004 start at soon but neither quest is tracked, and by default
        // neither reminder shows.
        AppTestSupport.installPaidPackage();
        seed("1003", "StartTime", soon, "1004", "StartTime", soon);
        fireReminder("1003");
        fireReminder("1004");
        assertNull(shadowOf(notifications).getNotification(303));
        assertNull(shadowOf(notifications).getNotification(304));

        // With the extreme preference on, only 304 shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("UserWantsClosestExtremeEvent", true).commit();
        fireReminder("1003");
        fireReminder("1004");
        assertNull(shadowOf(notifications).getNotification(303));
        assertNotNull(shadowOf(notifications).getNotification(304));

        // 303 shows only once the impossible preference is on as well.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("UserWantsClosestImpossibleEvent", true).commit();
        fireReminder("1003");
        assertNotNull(shadowOf(notifications).getNotification(303));
    }

    private Notification persistentNotification() throws Exception {
        // Action 1 starts the persistent notification service, and its notification is read back
        // under id 111222.
        IntentManager.startPersistentNotification(app, 1);
        AppTestSupport.runStartedServices();
        return shadowOf(notifications).getNotification(111222);
    }

    @Test
    public void persistentNotificationShowsTheNextQuestAndEachTapOpensFastLink() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("LockNextExtremeNotification", true).commit();
        // With no stored data the title falls back to "No Quests Found".
        assertEquals("No Quests Found", persistentNotification().extras.getString(Notification.EXTRA_TITLE));

        AppTestSupport.seedStores();
        Notification shown = persistentNotification();
        assertEquals("Cinder Titan", shown.extras.getString(Notification.EXTRA_TITLE));
        // The text is the start and end, each formatted by EventTimer.formatTime and joined by " -
        // ". Building the expectation the same way makes it match whatever formatTime produces.
        assertEquals(EventTimer.formatTime(1500000000000L) + " - " + EventTimer.formatTime(4000000000000L),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Two taps check that the content intent still opens FastLink after it has been sent once.
        for (int tap = 0; tap < 2; tap++) {
            shown.contentIntent.send();
            assertEquals(FastLink.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theClosestQuestIsTheSoonerAndAnImpossibleOnATie() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("LockNextExtremeNotification", true).commit();
        // Moving listing 1001's end a minute into the past takes it out of the running.
        long past = System.currentTimeMillis() / 1000 - 60;
        // 3900000000 s is 3900000000000 ms, the base time of listing 1003's reminder, so both
        // listings start together and Void Empress is chosen. One second earlier, the other quest
        // comes first.
        seed("1001", "EndTime", past, "1004", "StartTime", 3900000000L);
        assertEquals("Void Empress", persistentNotification().extras.getString(Notification.EXTRA_TITLE));
        seed("1001", "EndTime", past, "1004", "StartTime", 3899999999L);
        assertEquals("Sun Herald", persistentNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bootSetsTheRemindersAndStartsTheFetchLoop() throws Exception {
        // The boot broadcast queues two services in order: SetReminderService with action 0, then
        // DatabaseFetchService with CALLBACK 1. getNextStartedService reads them in that order.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent reminders = shadowOf(app).getNextStartedService();
        assertEquals(SetReminderService.class.getName(), reminders.getComponent().getClassName());
        assertEquals(0, reminders.getIntExtra("REMINDER_ACTION", -1));
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(DatabaseFetchService.class.getName(), fetch.getComponent().getClassName());
        assertEquals(1, fetch.getIntExtra("CALLBACK", -1));
    }

    @Test
    public void fastLinkHandsALinkOnAndWithoutOneOpensTheApp() {
        // The manifest's FastLink alias must be among the activities that resolve a view intent
        // for this link.
        Uri link = Uri.parse("http://static.us.monster-strike.com/sns/?pass_code=1234567890123456");
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        boolean caught = false;
        for (ResolveInfo handler : app.getPackageManager().queryIntentActivities(view, 0)) {
            caught |= handler.activityInfo.name.equals("com.example.companion.mscompanion.FastLinkAlias");
        }
        assertTrue(caught);

        // A default handler in another package is registered for the same intent; FastLink hands
        // the link on to it.
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new android.content.pm.ActivityInfo();
        game.activityInfo.packageName = "com.example.game";
        game.activityInfo.name = "com.example.game.Main";
        game.isDefault = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, game);
        // FastLink forwards the same link to that handler by explicit component and then finishes
        // itself.
        FastLink fastLink = Robolectric.buildActivity(FastLink.class, new Intent(view)).setup().get();
        Intent handedOn = shadowOf(fastLink).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.game", "com.example.game.Main"), handedOn.getComponent());
        assertEquals(link, handedOn.getData());
        assertTrue(fastLink.isFinishing());

        // Started with no link, FastLink opens MainActivity instead.
        fastLink = Robolectric.buildActivity(FastLink.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(fastLink).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void assetProviderAnswersUnderItsAuthorityAndAnUnknownNameIsNotFound() throws Exception {
        // A file name unknown under the provider's authority throws FileNotFoundException whose
        // message is "No asset found: " followed by the full URI. fail() catches the case where
        // nothing is thrown.
        Uri unknown = Uri.parse("content://com.example.mscompanion/no_such_asset.png");
        try {
            app.getContentResolver().openAssetFileDescriptor(unknown, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("No asset found: " + unknown, e.getMessage());
        }
    }
}
