/*
 * Whenever this receiver gets a broadcast, it reschedules event reminders and restarts the
 * periodic database fetch loop, both through IntentManager.
 */
package com.jaldafen.patrick.mscompanion.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldafen.patrick.mscompanion.storage.IntentManager;

public class StartUp extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {

        //start the reminder service
        IntentManager.startReminder(context, 0, "");

        //start the database fetch loop
        IntentManager.startFetchLoop( context, 0, 1 );
    }
}
