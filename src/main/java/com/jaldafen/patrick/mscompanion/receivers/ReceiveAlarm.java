/*
 * Handles alarm broadcasts whose integer SENT_FROM extra selects the work: 1 is an event reminder
 * carrying Id and UniqueId extras, and 2 starts the database fetch through IntentManager. For a
 * reminder, onReceive looks the event up by UniqueId in a new DataManager. It then decides from
 * MarkedEvents, the event type and the user's preferences whether to remind. notifyUser asks
 * isAlreadyNotified before building the notification. isAlreadyNotified keeps a per-MonsterId
 * timestamp in the "ActiveNotifications" preferences, so repeated alarms for the same window stay
 * silent. Most broadcasts end by restarting the persistent notification service when
 * LockNextExtremeNotification is set.
 */
package com.jaldafen.patrick.mscompanion.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.FastLink;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;

/**
 * Receives the alarms set for event reminders and for database updates.
 */
public class ReceiveAlarm extends BroadcastReceiver {

    String tag = "ReceiveAlarm";

    /**
     * Rebuilt on every broadcast as a text trace of the decisions onReceive takes.
     */
    String debugLog;

    /**
     * Builds and posts one event's reminder. eventId is parsed as an int and used both as the
     * notification id and as the PendingIntent request code, so a later reminder for the same id
     * replaces the earlier one rather than stacking.
     */
    private void notifyUser(Context context, ItemData eventData, String eventId) {

        // Runs first because it records the current time whenever it returns false, so calling it
        // also marks the notification as shown.
        if( isAlreadyNotified(context, eventData) ) {
            Crashlytics.getInstance().core.log(Log.INFO, tag+".NotifyUser", "Notficiation has already been displayed");
            return;
        }

        int alarmId = Integer.parseInt(eventId);

        String guideMsg = "";
        String eventName = "";
        String monsterName = "";
        String hazardsRaw = "";
        String bossClass = "";
        String bossAbility = "";
        long startTime;
        long endTime ;

        // A missing or malformed field stops the rest of this block. Fields already read keep
        // their values, and guideMsg stays empty, which selects the plain "Reminder" text below.
        try
        {
            eventName = eventData.getString("EventName");
            monsterName = eventData.getString("Name");
            hazardsRaw = eventData.getString("Hazards") ;
            bossClass = eventData.getString( "BossClass" );
            bossAbility = eventData.getString("BossAbility");
            startTime = eventData.getLong("StartTime") ;
            endTime = eventData.getLong("EndTime");

            long eventStart = startTime - System.currentTimeMillis();
            new EventTimer(startTime,endTime);
            guideMsg = EventTimer.formatDuration( eventStart, false, false, true);

        }catch (Exception ex)
        {
            Crashlytics.getInstance().core.log(Log.INFO, "RECEIVE ALARM", "Error parsing event data");
        }

        // With a countdown the text reads "<monster> Active In: <countdown>"; without one it is
        // "<monster> Reminder".
        if( !guideMsg.equals("") )
        {
            guideMsg = monsterName + " Active In: " + guideMsg;
        }else
            guideMsg = monsterName + " Reminder";

        // The value 7 combines the sound (1), vibrate (2) and lights (4) default flags, and
        // auto-cancel removes the notification once tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle("Monster Strike Reminder")
                .setContentText( guideMsg )
                .setDefaults(7)
                .setAutoCancel(true);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle( eventName );
        // Hazards arrive as one comma-separated string, and each piece becomes a trimmed line of
        // the expanded view. An empty string still adds one blank line, because split returns a
        // single empty element.
        String[] hazards = hazardsRaw.split(",");
        for(int i = 0; i < hazards.length;i++)
            style.addLine( hazards[i].trim() );

        style.addLine("Boss Type: " + bossClass );
        style.addLine("Boss Ability: " + bossAbility );

        notificationBuilder.setStyle(style);

        Intent notificationIntent = new Intent(context,FastLink.class);
        // FLAG_ONE_SHOT lets the tap intent fire once, and using the alarm id as request code
        // keeps intents for different events apart.
        PendingIntent pending = PendingIntent.getActivity(context,alarmId,notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pending);

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(alarmId, notificationBuilder.build());

    }

    /**
     * Returns true to suppress and false to allow. Whenever it allows, it writes the current time
     * under MonsterId, so the stored value is the last time a reminder for that monster went out.
     * Event data that cannot be read suppresses the notification.
     */
    public boolean isAlreadyNotified(Context context, ItemData eventData) {

        long eventStart;
        String monsterId;

        try{
            monsterId = eventData.getString("MonsterId");
            eventStart = eventData.getLong( "StartTime" );
        }catch(Exception jsEx){
            Crashlytics.getInstance().core.log(Log.INFO, "ReceiveAlarm", "Stopping Notification From Showing, JSON PARSE ERROR");
            return true;
        }

        SharedPreferences shownEvents = context.getSharedPreferences("ActiveNotifications", Context.MODE_MULTI_PROCESS);

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A millisecond lead time stored as a string, 600000 (ten minutes) when unset.
        // SetReminderService reads the same key to time the alarm, so the suppression window
        // matches the scheduled reminder.
        String remindString = defaultPrefs.getString("RemindMePrior","600000");

        long timeBeforeReminder = Long.parseLong( remindString );
        long lastNotified = shownEvents.getLong(monsterId,0);

        //if this user has never been notified, show notification
        if( lastNotified == 0 ) {
            //update preferences
            shownEvents.edit().putLong(monsterId, System.currentTimeMillis() ).apply();
            Crashlytics.getInstance().core.log(Log.INFO, "ReceiveAlarm", "Showing Notification, no listing for event found");
            return false;
        }

        //if the last notification was shown between the reminder time and the event start, it has already been shown
        if( lastNotified >= eventStart - timeBeforeReminder && lastNotified <= eventStart) {
            Crashlytics.getInstance().core.log(Log.INFO, "ReceiveAlarm", "Stopping Notification From Showing, Notification time shows its active or has been shown");
            return true;
        }else
        {
            //remember when this notification is shown
            shownEvents.edit().putLong(monsterId, System.currentTimeMillis() ).apply();

            Crashlytics.getInstance().core.log(Log.INFO, "ReceiveAlarm", "Showing Notification, last time was not in between event start and user set time");
            return false;
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra yields 0, which matches no case, so only the persistent-notification
        // check at the end runs.
        int sentFrom = intent.getIntExtra("SENT_FROM", 0);
        debugLog = "Alarm Received";
        String actionName = "";
        switch(sentFrom)
        {
            case 1:
                actionName = "UPDATE_EVENT REMINDS";
                debugLog += "\n Action: Update Reminders";
                break;
            case 2:
                actionName = "UPDATE_DATABASE";
                debugLog += "\n Action: Update Database";
                break;
        }

        Crashlytics.getInstance().core.log(Log.INFO, "RECEIVE ALARM", "Alarm Received: "+actionName );

        switch(sentFrom)
        {
            //reminder for a single event
            case 1:

                String id = intent.getExtras().getString("Id", "NOPE");
                String uniqueId = intent.getExtras().getString("UniqueId", "NOPE");

                Crashlytics.getInstance().core.log(Log.INFO, "RECEIVE ALARM", "Notifying User for event id:"+id+" uniqueId: "+uniqueId);

                if(uniqueId == null || uniqueId.equals("NOPE") )
                {
                    Crashlytics.getInstance().core.log(Log.INFO, "RECEIVE ALARM", "Skipping Notification, unique id is null" );
                    break;
                }

                // Events are keyed by UniqueId, the same map key that
                // SetReminderService.setAllReminders passed to setAlarm.
                DataManager manager = new DataManager(context,null);
                ItemData eventData = manager.listedEventsById.get(uniqueId);

                if( eventData == null )
                {
                    Crashlytics.getInstance().core.log(Log.INFO, "ReceiveAlarm", "Event ItemData Is NULL, rejecting rejecting notification");
                    // Returning here, unlike the break above, also skips the persistent
                    // notification refresh at the end of the method.
                    return;
                }

                debugLog += "\n Alarm For: " + manager.getMonsterName(id);

                String eventType;

                eventType = eventData.getString("EventType");

                if(eventData != null)
                    if (DataManager.loader.hasItem("MarkedEvents",id))
                    {
                        debugLog += "\n "+manager.getMonsterName(id)+ " was tracked, showing notification";
                        notifyUser(context, eventData ,id);
                    }
                    else
                    {
                        if( eventType.equals("Extreme") )
                        {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( context );
                            boolean userWantsAny = pref.getBoolean("UserWantsClosestExtremeEvent", false);

                            debugLog += "\n "+manager.getMonsterName(id)+" was Extreme and not Tracked, checking if user wanted any extreme";

                            if( userWantsAny )
                            {
                                debugLog += "\n user wants any extreme...showing notification";
                                notifyUser(context, eventData ,id);
                            }


                        }else if( eventType.equals("Impossible") )
                        {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( context );
                            boolean userWantsAny = pref.getBoolean("UserWantsClosestImpossibleEvent",false);

                            debugLog += "\n "+manager.getMonsterName(id)+" was Impossible and not Tracked, checking if user wanted any extreme";

                            if(userWantsAny )
                            {
                                debugLog += "\n user wants any impossible...showing notification";
                                notifyUser(context,eventData,id);
                            }

                        }
                    }
                break;

            //database update
            case 2:

                Crashlytics.getInstance().core.log(Log.INFO, "RECEIVE ALARM", "Starting Database Fetch Service" );
                IntentManager.startFetch(context);
                break;
        }

        // Runs after both actions so the ongoing notification is refreshed; ACTION 1 asks that
        // service to post it.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean canShow = pref.getBoolean("LockNextExtremeNotification", false);

        if( canShow ) {
            debugLog += "\n starting Persistent Notification Service";
            Crashlytics.getInstance().core.log(Log.INFO, "SET REMINDER SERVICE", "Starting Lock Notification Service");
            IntentManager.startPersistentNotification(context, 1);
        }

    }
}
