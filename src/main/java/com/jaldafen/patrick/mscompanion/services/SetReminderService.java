/*
 * Schedules the alarms that drive ReceiveAlarm, and returns at once unless DataManager reports a
 * beta or paid package. onHandleIntent may start the persistent notification service, then reads
 * REMINDER_ACTION into a field. For action 0 it walks every listed event. Each upcoming event gets
 * a reminder broadcast (SENT_FROM 1) RemindMePrior milliseconds before its start, and a
 * database-update broadcast (SENT_FROM 2) at its end. setAlarm reads the reminderAction field, so
 * the action must be stored before setAllReminders runs, and a value of 2 turns setAlarm into a
 * cancel.
 */
package com.jaldafen.patrick.mscompanion.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.receivers.ReceiveAlarm;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.Map;
import java.util.Set;

public class SetReminderService extends IntentService {

    DataManager eventStore;

    String tag = "SetRemindersService";
    String debugLog;

    int reminderAction = 0;
    String eventId = "";

    public SetReminderService() {
        super("SetReminder");

    }

    /**
     * The PendingIntent is keyed by the numeric uniqueAlarmId, so scheduling the same event again
     * replaces its alarm instead of adding one. A non-numeric id makes parseInt throw.
     */
    private void setAlarm(String uniqueAlarmId, int eventId, long startTime)
    {
        Context context = getApplicationContext();
        android.app.AlarmManager alarmMgr = (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ReceiveAlarm.class);

        alarmIntent.putExtra( "Id", ""+eventId );
        alarmIntent.putExtra( "UniqueId", uniqueAlarmId);
        alarmIntent.putExtra("SENT_FROM", 1 );

        Crashlytics.getInstance().core.log(Log.INFO, "SetReminders", "Alarm set for id: " + eventId + " unique id: "+uniqueAlarmId );

        int uniqueAlarmIdInt = Integer.parseInt(uniqueAlarmId);

        // Create a PendingIntent to be triggered when the alarm goes off
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,uniqueAlarmIdInt, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        SharedPreferences reminder = PreferenceManager.getDefaultSharedPreferences(context);
        String reminderMe = reminder.getString("RemindMePrior", "600000");

        // Example: a start of 1,000,000,000 with the default lead of 600000 gives an alarm at
        // 999,400,000, ten minutes earlier.
        long time  = startTime - Long.parseLong(reminderMe);


        //if we are cancelling a reminder, then we add a pending intent with flags to cancel and cancel the alarm
        if (reminderAction == 2) {
            // Both cancels are used: the first removes the scheduled alarm, and the second voids
            // the PendingIntent itself so it cannot be sent later.
            alarmMgr.cancel(alarmPendingIntent);
            alarmPendingIntent.cancel();

        } else //if we are creating a reminder, create the alarm for the specified time
        {
            alarmMgr.set(android.app.AlarmManager.RTC_WAKEUP,
                    time, alarmPendingIntent);

        }
    }

     /**
      * Walks every entry in listedEventsById. Events that have already started, and those without
      * an EventId, are skipped before any alarm is set.
      */
     public void setAllReminders()
     {
         Set<Map.Entry<String,ItemData>> values = eventStore.listedEventsById.entrySet();

         for( Map.Entry<String,ItemData> entry: values )
         {
             String uniqueId = entry.getKey();
             ItemData eventData = entry.getValue();

             String eventId = eventData.getString( "EventId" );
             long startTime = eventData.getLong( "StartTime" );
             long endTime = eventData.getLong( "EndTime" );

             //If the event is currently active, then ignore it
             if(System.currentTimeMillis() > startTime )
                     continue;

             if( eventId == null || eventId.equals("") )
             {
                 Crashlytics.getInstance().core.log(Log.INFO, "SetRemindersService","skipping notification null id");
                 continue;
             }

             setAlarm(uniqueId, Integer.parseInt(eventId.trim()) , startTime);
             // The request code is 1020 plus the EventId, so EventId 7 gives 1027. Events sharing
             // an EventId share the code and identical extras, so the later end time replaces the
             // earlier database alarm.
             setDatabaseAlarm( 1020 + Integer.parseInt(eventId.trim()), endTime );
         }
     }


    /**
     * Every call builds the same intent content, so only the request code separates alarms.
     * FLAG_UPDATE_CURRENT with AlarmManager.set moves an existing alarm that has the same code.
     */
    public void setDatabaseAlarm(int requestCode, long time ) {

        Context context = getApplicationContext();
        android.app.AlarmManager alarmMgr = (android.app.AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ReceiveAlarm.class);

        alarmIntent.putExtra("SENT_FROM", 2 );

        // Create a PendingIntent to be triggered when the alarm goes off
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmMgr.set(android.app.AlarmManager.RTC_WAKEUP,
                    time, alarmPendingIntent);


    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Crashlytics.getInstance().core.log(Log.INFO, "SET REMINDER SERVICE", "Started");
        debugLog = "Service Started";

        eventStore = new DataManager(this,null);

        if( !eventStore.hasBetaOrPaidPackage() ) {
            Crashlytics.getInstance().core.log(Log.INFO, "SET REMINDER SERVICE", "Paid Version Does Not Exist, Exiting");
            debugLog+= "\n Exiting, Version Not Paid";
            return;
        }

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean canShow =  defaultPrefs.getBoolean("LockNextExtremeNotification", false);

        if( canShow ) {
            Crashlytics.getInstance().core.log(Log.INFO, "SET REMINDER SERVICE", "Starting Lock Notification Service");
            debugLog+= "\n Starting the Persistent Notification Service";
            IntentManager.startPersistentNotification( this, 1);
        }else
        {
            Crashlytics.getInstance().core.log(Log.INFO, tag,"Skipping Persistent Notification, user has not set it");
            debugLog+= "\n Skipping Persistent Notification Service, user has not set it";
        }

        // Kept in a field rather than a local because setAlarm checks it.
        reminderAction = intent.getIntExtra("REMINDER_ACTION",0);

        switch(reminderAction)
        {
            //refresh the reminders for all events
            case 0:

                Crashlytics.getInstance().core.log(Log.INFO, tag,"setting all alarms");
                debugLog+= "\n Setting Reminders For All Events";

                setAllReminders();
                break;
            //reminder for a single event
            case 1:

                debugLog+= "\n Setting Reminder for single event";
                break;
            //cancel a reminder
            case 2:

                eventId = intent.getExtras().getString("eventId", "");
                break;
        }

         //we are done with this object so lets make its data eligible to be
        //collected from the garbage collector
        eventStore = null;
    }
}
