package com.jaldafen.patrick.mscompanion;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.utils.DataFetchTask;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the launcher does, waits for its background work and drives its drawer.
 */
public class AppTestSupport {

    /**
     * Robolectric's own TabHost shadow finds the tab widget only through an Activity's view tree,
     * where a tab host built in code is not attached yet; this one answers as the framework does.
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHostShadow extends ShadowTabHost {
        @RealObject TabHost realTabHost;

        @Implementation
        public TabWidget getTabWidget() {
            return ReflectionHelpers.getField(realTabHost, "mTabWidget");
        }
    }

    /** This test's stub server; the app's ServerUrl points at it, so no request leaves this machine. */
    public static stubserver.StubServer server;

    /**
     * Clears the app's statics and starts a fresh stub server from its data file; AsyncTasks then run
     * at once on the calling thread, so each step ends settled.
     */
    public static void resetApp() throws Exception {
        startServer(stubserver.StubServer.DATA_FILE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.dataManager = null;
        MainActivity.context = null;
        MainActivity.currentPosition = 0;
        MainActivity.pendingTasks.clear();
    }

    /** Idles the main looper until condition holds, letting background threads run between. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The stub server's whole data set, as its data file holds it. */
    public static JSONObject stubData() throws Exception {
        return new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(stubserver.StubServer.DATA_FILE)), "UTF-8"));
    }

    /** Stores the stub server's whole data set as a first fetch would. */
    public static void seedStores() throws Exception {
        seedStores(stubData());
    }

    /** Stores data, a getProfile answer, as a first fetch would. */
    public static void seedStores(JSONObject data) throws Exception {
        new DataFetchTask(RuntimeEnvironment.getApplication(), 1, "getProfile", null).saveLocalData(data);
    }

    /** Starts the stub server on a free port from dataFile, in place of the last one, and points ServerUrl at it. */
    public static void startServer(String dataFile) throws Exception {
        if (server != null) server.stop();
        server = stubserver.StubServer.start(0, dataFile);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ServerUrl", server.url()).commit();
    }

    /** Starts the stub server from data, a changed copy of stubData(), written to a file of its own. */
    public static void startServer(JSONObject data) throws Exception {
        java.io.File dataFile = java.io.File.createTempFile("data", ".json");
        java.nio.file.Files.write(dataFile.toPath(), data.toString().getBytes("UTF-8"));
        startServer(dataFile.getPath());
    }

    /** Runs, as the system would, each IntentService the app has started since the last call. */
    public static void runStartedServices() throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
                idle();
            }
        }
    }

    public static MainActivity startApp() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        resetSuggestionPrefs();
        useFreshStaticPrefs(com.jaldafen.patrick.mscompanion.monstercards.SearchFragment.class,
                com.jaldafen.patrick.mscompanion.utils.MonsterSearchTask.class,
                com.jaldafen.patrick.mscompanion.utils.CriteriaSearchTask.class);
        waitFor(() -> MainActivity.dataManager != null);
        return controller.get();
    }

    /** Opens the drawer and taps its row at position. */
    public static void openPage(MainActivity activity, int position) throws Exception {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle();
        ListView list = MainActivity.navigationDrawerFragment.drawerListView;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Installs the paid package, as a paying user has it; only a test's own setup may call this. */
    public static void installPaidPackage() {
        android.content.pm.PackageInfo paid = new android.content.pm.PackageInfo();
        paid.packageName = RuntimeEnvironment.getApplication().getString(R.string.paidPackage);
        paid.applicationInfo = new android.content.pm.ApplicationInfo();
        paid.applicationInfo.packageName = paid.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(paid);
    }

    /**
     * RecycleAdapter keeps the "EventSuggestions" preferences in a static field set when the class
     * loads; a new test has a new application, so startApp points the field at its preferences
     * again.
     */
    public static void resetSuggestionPrefs() {
        ReflectionHelpers.setStaticField(com.jaldafen.patrick.mscompanion.card.RecycleAdapter.class, "suggestionPrefs",
                RuntimeEnvironment.getApplication().getSharedPreferences("EventSuggestions", android.content.Context.MODE_MULTI_PROCESS));
    }

    /** Points the static prefs field each class read once, on its first load, at this test's default preferences. */
    public static void useFreshStaticPrefs(Class<?>... classes) {
        for (Class<?> c : classes) {
            ReflectionHelpers.setStaticField(c, "prefs", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        }
    }

    // ---- views ----

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps view, or the nearest ancestor that takes taps, as a finger on it would; then idles. */
    public static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The views of type under root, root included, in screen order; a view not VISIBLE is skipped with all under it. */
    public static <T extends View> List<T> shownViews(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collectShown(root, type, out);
        return out;
    }

    private static <T extends View> void collectShown(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectShown(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** The first shown TextView under root (see shownViews) whose text is text, or null. */
    public static TextView findText(View root, String text) {
        for (TextView t : shownViews(root, TextView.class)) if (t.getText().toString().equals(text)) return t;
        return null;
    }
}
