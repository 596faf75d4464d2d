/*
 * Runs one step of the background database fetch loop on the IntentService worker thread.
 * onHandleIntent stores itself in context and, if a network is connected, gives a DataFetchTask a
 * listener chosen by the CALLBACK extra. DatabaseFetchCallback later restarts reminders and calls
 * scheduleUpdate for an hour ahead. Without a network, the service restarts reminders from local
 * data and calls scheduleUpdate ten minutes ahead, so each run arranges the next one.
 * scheduleUpdate reads the context field, so it needs onHandleIntent to have set it first.
 */
package com.jaldafen.patrick.mscompanion.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.utils.DataFetchListener;
import com.jaldafen.patrick.mscompanion.utils.DataFetchTask;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;

public class DatabaseFetchService extends IntentService {

    String tag = "DatabaseFetchService";
    String debugLog;
    Context context;

    public DatabaseFetchService() {
        super("DatabaseFetchService");
    }

    /**
     * Tries Wi-Fi, then mobile, then whichever network is active, and returns true at the first
     * connected one. Any exception from the connectivity service shows a toast and counts as
     * offline.
     */
    public static boolean hasInternet(Context context) {

        boolean hasInternet = false;

        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi_network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifi_network != null && wifi_network.isConnected()) {

                hasInternet = true;

            } else {
                NetworkInfo mobile_network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (mobile_network != null && mobile_network.isConnected()) {

                    hasInternet = true;
                } else {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                    if (activeNetwork == null || !activeNetwork.isConnected()) {
                        hasInternet = false;
                    } else {
                        hasInternet = true;
                    }

                }
            }
        }catch(Exception ex){

            Toast.makeText(context,"Unable To Establish If Device Has Internet Access",Toast.LENGTH_LONG).show();
            hasInternet = false;
        }

        return hasInternet;
    }


    /**
     * Type 1, the default CALLBACK, maps to DatabaseFetchCallback and 0 maps to
     * ActivityFetchCallback. Any other value returns null.
     */
    public DataFetchListener createCallback(int type) {

        DataFetchListener listener = null;

        switch (type) {
            case 1:
                listener = new DatabaseFetchCallback(this);
                break;
            case 0:
                listener = new ActivityFetchCallback(this);
                break;
        }

        return listener;
    }

    /**
     * Takes an absolute wall-clock time in milliseconds, and RTC_WAKEUP wakes the device when it
     * comes due. An alarm set with an equal PendingIntent replaces the earlier one, so repeated
     * calls move the single fetch alarm rather than adding more.
     */
    public void scheduleUpdate(long future) {

        //create object to set alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //set the alarm
        alarmManager.set(AlarmManager.RTC_WAKEUP,future, IntentManager.buildAlarmPendingIntent(context));

        if( IntentManager.isFetchLoopActive(context)  )
            Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "Alarm Exists, Updating Current");
        else
            Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "Creating new Alarm For Database Fetch Service");

        getSharedPreferences("Logging",Context.MODE_MULTI_PROCESS);

        debugLog += "\n Alarm Set... Next Update "+ EventTimer.formatDate(future);

        // NextUpdate holds the scheduled time, and LastUpdate the moment the scheduling happened.
        getSharedPreferences("DatabaseFetch", Context.MODE_MULTI_PROCESS).edit().putLong("NextUpdate",future)
                        .putLong("LastUpdate", System.currentTimeMillis()).apply();
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        // Set before anything else because scheduleUpdate and the callbacks reach the system
        // services through this field.
        context = this;

        debugLog = "Started " + EventTimer.formatDate(System.currentTimeMillis());

        Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "Started");

        int callback = intent.getIntExtra("CALLBACK",  1);

        //does this phone have internet? if not set an alarm to check again in 10 minutes
        if (hasInternet( this) ) {
            //yes, we have internet

            Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "Internet Found, Launching http request");
            debugLog+="\n Found Internet, starting http request";

            DataFetchListener listener = createCallback(callback);

            DataFetchTask task = new DataFetchTask(this, 1, "getProfile", listener);

            debugLog+="\n Found Internet";

            task.execute();

        }else{
            //no internet, set the reminders from the local data and retry later

            Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "Local Data Saved, Starting Reminders Service");

            IntentManager.startReminder( context, 0, "");

            //schedule an update to occur 10 minutes from now
            scheduleUpdate( System.currentTimeMillis() + 600000L );

            debugLog+= "\n No Internet Found, setting alarm to check again in 10 mins";

            Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "no internet found , setting alarm for 10 mins");
        }

    }

}
