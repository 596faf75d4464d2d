/*
 * Robolectric tests of how the app fetches, stores and reports server data: the background fetch
 * loop and its alarm, the manual refresh, the no-network case, notifications, the update snackbar
 * and saveLocalData on its own. Before each test, resetApp clears MainActivity's statics and
 * starts a fresh stub server. It also makes AsyncTasks run inline, so most steps are settled once
 * started services have run or the looper has idled. Tests that need other server data change a
 * copy of stubData and serve it, or store it directly.
 */
package com.jaldafen.patrick.mscompanion;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.jaldafen.patrick.mscompanion.receivers.ReceiveAlarm;
import com.jaldafen.patrick.mscompanion.utils.DataFetchTask;
import com.jaldafen.patrick.mscompanion.utils.DataFetchListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static com.jaldafen.patrick.mscompanion.AppTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TabHost shadow is needed because the app's pages build tab hosts in code, and Robolectric's
 * own shadow cannot find their tab widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class)
public class DataFetchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Without this reset, a dataManager or context left by an earlier test would make
        // startApp's wait end at once on stale data.
        AppTestSupport.resetApp();
    }

    @Test
    public void backgroundFetchLoopStoresTheServersDataReloadsAndSchedulesTheNext() throws Exception {
        AppTestSupport.startApp();
        // Nothing is seeded, so the first load finds empty stores and has no monsters until the
        // fetch has run.
        assertEquals(0, MainActivity.dataManager.monstersById.size());
        // The fetch runs in the IntentService that the app started. Running it stores the stub
        // data and reloads, which gives the 16 monsters in the stub data file.
        AppTestSupport.runStartedServices();
        assertEquals(16, MainActivity.dataManager.monstersById.size());
        long next = app.getSharedPreferences("DatabaseFetch", Context.MODE_MULTI_PROCESS).getLong("NextUpdate", 0);
        // The next update must fall about one hour (3600000 ms) after now; the 60000 ms margin
        // covers the time the test itself takes.
        assertTrue(Math.abs(next - System.currentTimeMillis() - 3600000L) < 60000);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm fires exactly at the stored NextUpdate, so each fetch arranges the
        // next one.
        assertEquals(next, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theFetchAlarmFetchesAgain() throws Exception {
        // ReceiveAlarm is called directly with SENT_FROM 2, as the alarm would deliver it; it only
        // starts a service, which runStartedServices then runs.
        Intent alarm = new Intent(app, ReceiveAlarm.class).putExtra("SENT_FROM", 2);
        new ReceiveAlarm().onReceive(app, alarm);
        AppTestSupport.runStartedServices();
        // Finding a name from the stub data in the stored Monsters string shows that the fetch
        // reached the server and wrote the store.
        assertTrue(app.getSharedPreferences("Monsters", Context.MODE_MULTI_PROCESS).getString("Monsters", "").contains("Emberfang"));
    }

    @Test
    public void refreshDatabaseUpdatesThenSaysNoUpdateAndShowsTheVersion() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        // Drawer row 7 opens the page with the Refresh database entry and the database version
        // line.
        AppTestSupport.openPage(activity, 7);
        findText(activity.findViewById(R.id.container), "Refresh database").performClick();
        // The refresh reports only through a toast, so the test idles until one appears.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Database updated", ShadowToast.getTextOfLatestToast());
        assertEquals(16, MainActivity.dataManager.monstersById.size());
        assertNotNull(findText(activity.findViewById(R.id.container), "Database version: 1"));

        // the stored table versions go back to the server, which has nothing newer
        ShadowToast.reset();
        findText(activity.findViewById(R.id.container), "Refresh database").performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The second refresh sends the versions the first one stored, and gets nothing back to
        // load.
        assertEquals("No update available", ShadowToast.getTextOfLatestToast());

        // a rating elsewhere changes one table: the next refresh reloads, and lists each berry once
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(AppTestSupport.server.url() + "/php/api.php").openConnection();
        post.setDoOutput(true);
        // The body has the same fields RatingSubmitTask posts for a quest or berry: voteCountDiff
        // 1 for a first vote and rank 5 as its score.
        post.getOutputStream().write("command=rating&monsterId=9001&type=event&voteCountDiff=1&rank=5".getBytes("UTF-8"));
        // The stub server's reply must report success before the refresh can expect a changed
        // table.
        assertTrue(new java.util.Scanner(post.getInputStream()).nextLine().contains("true"));
        ShadowToast.reset();
        findText(activity.findViewById(R.id.container), "Refresh database").performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Database updated", ShadowToast.getTextOfLatestToast());
        // Seven berries, as after the first load: reloading the changed table must replace the old
        // rows, not add to them.
        assertEquals(7, MainActivity.dataManager.berries.size());
    }

    @Test
    public void withNoNetworkTheDatabaseCheckSaysNoInternet() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        // With no active network info the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppTestSupport.openPage(activity, 8);
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        android.preference.Preference database = settings.getPreferenceScreen().findPreference("Database");
        // The preference's click listener is called directly, as a tap on the row would call it.
        database.getOnPreferenceClickListener().onPreferenceClick(database);
        // The toast is checked without waiting, so the no-internet answer is given before any
        // background work.
        assertEquals("No internet found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newNewsAndQuestsNotifyWhileTheAppIsClosed() throws Exception {
        // Turns on quest notifications before the fetch, as a user would in settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("NotifyForQuestsUpdated", true).commit();
        List<Boolean> results = new ArrayList<>(), other = new ArrayList<>();
        DataFetchTask task = new DataFetchTask(app, 1, "getProfile", (DataFetchListener) (updated, version, tables) -> results.add(updated));
        // a second task made before the first has run leaves the first its own listener
        new DataFetchTask(app, 1, "getProfile", (DataFetchListener) (updated, version, tables) -> other.add(updated));
        // execute runs inline because resetApp replaced the AsyncTask executor; waitFor still
        // idles the looper so the listener's result is delivered.
        task.execute();
        AppTestSupport.waitFor(() -> !results.isEmpty());
        assertTrue(other.isEmpty());
        // A first fetch against empty stores reports new data.
        assertTrue(results.get(0));
        assertTrue(app.getSharedPreferences("NewData", Context.MODE_MULTI_PROCESS).getBoolean("News", false));
        // The notifications are checked only after the services started by the fetch have run.
        AppTestSupport.runStartedServices();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The news and quest notifications are looked up by their ids in the shadow
        // NotificationManager.
        assertEquals("News item posted!", shadowOf(shadowOf(notifications).getNotification(9911)).getContentTitle());
        assertEquals("New quests posted", shadowOf(shadowOf(notifications).getNotification(1199)).getContentTitle());
    }

    @Test
    public void aNewerAppVersionShowsTheUpdateSnackbarWhoseActionOpensTheAppLink() throws Exception {
        JSONObject data = AppTestSupport.stubData();
        // An appVersion of 2 in the served data is what the test treats as newer than the
        // installed app.
        data.put("appVersion", 2);
        // startServer writes the changed data to a temp file, stops the old server and points
        // ServerUrl at the new one.
        AppTestSupport.startServer(data);
        // The update check is on only with this preference set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("CheckForAppUpdates", true).commit();

        MainActivity activity = AppTestSupport.startApp();
        // The snackbar appears only after the started fetch service has run.
        AppTestSupport.runStartedServices();
        View update = findText(activity.getWindow().getDecorView(), "Update");
        assertNotNull(findText(activity.getWindow().getDecorView(), "MS Companion update available!"));
        update.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The Update action opens an activity whose data is the app's own link_to_app string.
        assertEquals(activity.getString(R.string.link_to_app), opened.getDataString());
    }

    @Test
    public void saveLocalDataStoresEachSectionAndReportsNoNewDataWhenUpToDate() throws Exception {
        // A minimal answer: marked up to date, with one news item, one ranking and a version set
        // that has only AppVersion.
        JSONObject response = new JSONObject("{\"UpToDate\":true,\"news\":[{\"ID\":\"9\",\"Title\":\"t\"}],"
                + "\"rankings\":[{\"MonsterId\":\"101\",\"TotalScore\":4,\"VoteCount\":1}],\"databaseTableVersions\":{\"AppVersion\":\"1\"}}");
        // saveLocalData is called directly, with no request and no listener, to test storing
        // alone.
        new DataFetchTask(app, 1, "getProfile", null).saveLocalData(response);
        assertTrue(app.getSharedPreferences("News", Context.MODE_MULTI_PROCESS).getString("News", "").contains("\"9\""));
        // Rankings are stored under the MonsterId as their key.
        assertTrue(app.getSharedPreferences("Rankings", Context.MODE_MULTI_PROCESS).contains("101"));
        // an incomplete version set is not stored, so every table is asked for again
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("monstersTableVersion"));
    }
}
