package com.jaldafen.patrick.mscompanion.services;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.utils.DataFetchListener;

import java.util.ArrayList;

/**
 * Callback for a DataFetchTask;
 * after the fetch is complete, a new call will be scheduled to happen in 1 hour from the current time
 */
class DatabaseFetchCallback implements DataFetchListener {

    final DatabaseFetchService service;

    DatabaseFetchCallback(DatabaseFetchService service){

        this.service = service;
    }

    @Override
    public void onFetchComplete(boolean result, int appVersionCode, ArrayList changedTables ) {

        if( result )
        {
            service.debugLog+="\n fetch successful, new version was found";
            // The UI updates only when the static MainActivity context and dataManager exist.
            if(MainActivity.context != null)
            {
                service.debugLog+="\n Updating UI";

                if(MainActivity.context != null && MainActivity.dataManager != null)
                {
                    Toast.makeText(MainActivity.context,"Database updated",Toast.LENGTH_SHORT).show();

                    //reload the stored data
                    MainActivity.dataManager.load();

                    // The page is refreshed only if the user is on the events page and one of
                    // these tables changed. changedTables must be non-null when result is true.
                    if(changedTables.contains("ListedEvents") || changedTables.contains("Recommendations") || changedTables.contains("Monster Rankings") || changedTables.contains("Event Rankings") )
                        if( MainActivity.indexOfTitle(service.getString(R.string.active_events)) == MainActivity.currentPosition ) //if the current page that the user is on is the events page
                            MainActivity.refreshFragment();

                }

            }else {

                service.debugLog+= "\n Skipping UI Update, MainActivity.cxt was not found";
            }
        }

        service.debugLog+= "\n Starting Reminders Service";
        Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "Local Data Saved, Starting Reminders Service");

        //start the intent service that SetRemindersService which will set the reminders for all events or just the individual event
        IntentManager.startReminder(service.context, 0, "");

        service.debugLog+= "\n Setting Update Alarm For 1 hour";

        //schedule an update to occur 1 hour from now
        service.scheduleUpdate(System.currentTimeMillis() + 3600000L );

        Crashlytics.getInstance().core.log(Log.INFO, "DATABASE FETCH SERVICE", "Fetch Successful, setting alarm for 1 hour");

        // This is written whether or not the fetch succeeded.
        service.getSharedPreferences("DatabaseFetch",Context.MODE_MULTI_PROCESS).edit()
                .putLong("LastUpdatedFromBackGround", System.currentTimeMillis() ).apply();

    }
}
