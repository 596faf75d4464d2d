/*
 * Keeps one ongoing notification, id 111222, that names an upcoming Extreme or Impossible event.
 * onHandleIntent first fills the shared fields: context, the two active events from a new
 * DataManager, and closestEvent chosen between them. The ACTION extra then decides: 1 builds and
 * posts the notification if LockNextExtremeNotification is on, and 2 cancels it. The helper
 * methods all read those fields, so they depend on onHandleIntent having set them beforehand.
 */
package com.jaldafen.patrick.mscompanion.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.FastLink;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;

import java.util.ArrayList;

public class PersistentNotificationService extends IntentService {

    Context context;

    /**
     * Filled fresh on each intent. When it holds events, the first is shown with a "NOW:" prefix
     * in place of closestEvent.
     */
    ArrayList activeEvents;
    ItemData extremeEvent;
    ItemData impossibleEvent;
    ItemData closestEvent = null;

    public PersistentNotificationService() {
        super("LockExtremeNotificationService");
    }

    public void cancelNotification(int notificationId)
    {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(notificationId);

        Crashlytics.getInstance().core.log(Log.INFO, "PersistentNotification","canceling "+notificationId);

    }

    public void postNotification(NotificationCompat.Builder builder, int notificationId) {

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(notificationId,builder.build());

    }

    /**
     * Starts with the "No Quests Found" title, which stays if updateNotificationText is not
     * called. setDefaults(0) and a null sound keep reposts silent, and setOngoing with auto-cancel
     * off keeps the notification from being swiped or tapped away. FLAG_UPDATE_CURRENT reuses the
     * same PendingIntent across reposts.
     */
    public NotificationCompat.Builder buildNotification(int notificationId) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle("No Quests Found")
                .setContentText("")
                .setAutoCancel(false)
                .setDefaults(0)
                .setSound((Uri) null)
                .setOngoing(true);

        Intent resultIntent = new Intent(context, FastLink.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        return mBuilder;
    }

    // alertType 3 shows the first active event, 4 shows the closest event
    public void updateNotificationText(NotificationCompat.Builder builder, int alertType) {

        String eventName = "";
        long eventEndTime;
        long eventStartTime;

        // Any other alertType leaves both strings empty, so the title and text are cleared.
        String notificationContent = "";

        switch(alertType)
        {
            case 4:


                // A failure reading any field or formatting the times blanks both title and text
                // rather than leaving partial values; the text otherwise reads "<start> - <end>".
                try {
                    notificationContent = "";
                    eventName = closestEvent.getString("Name");
                    eventEndTime = closestEvent.getLong("EndTime");
                    eventStartTime = closestEvent.getLong("StartTime");

                    notificationContent = EventTimer.formatTime(eventStartTime)+" - "+EventTimer.formatTime(eventEndTime);

                } catch (Exception e) {
                    e.getMessage();
                    eventName = "";
                    notificationContent = "";
                }

                break;
            case 3:

                ItemData eventData = (ItemData) activeEvents.get(0);


                try {
                    notificationContent = "";
                    eventName = eventData.getString("Name");
                    eventEndTime = eventData.getLong("EndTime");
                    eventStartTime = eventData.getLong("StartTime");

                    notificationContent = EventTimer.formatTime(eventStartTime)+" - "+EventTimer.formatTime(eventEndTime);
                    eventName = "NOW: "+eventName;

                } catch (Exception e) {
                    e.getMessage();
                    eventName = "";
                    notificationContent = "";
                }

                break;

        }

        builder.setContentTitle(eventName)
                .setContentText(notificationContent);


    }

    @Override
    protected void onHandleIntent(Intent intent) {

        int action;
        context = this;

        Crashlytics.getInstance().core.log(Log.INFO, "LockExtremeService", "Started");

        DataManager manager = new DataManager(this,null);

        extremeEvent = manager.getActiveEvent("Extreme");
        impossibleEvent = manager.getActiveEvent("Impossible");

        //get the event that will take place the soonest, if any
        if(extremeEvent != null && impossibleEvent !=  null)
            closestEvent = DataManager.comparator.pickActive(extremeEvent, impossibleEvent);
        else if(extremeEvent != null)
            closestEvent = extremeEvent;
        else if(impossibleEvent != null)
            closestEvent = impossibleEvent;
        else
            closestEvent = null;

        if(closestEvent == null ) {
            Crashlytics.getInstance().core.log(Log.INFO, "LockExtremeService","NO CLOSEST EVENT WAS FOUND!!");
        }

        activeEvents = new ArrayList();

        // A missing ACTION reads as 0, which matches no case, so nothing is posted or cancelled.
        action = intent.getIntExtra("ACTION",0);

        switch( action ) {

            //show the persistent notification
            case 1:

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                boolean canShow = pref.getBoolean("LockNextExtremeNotification", false);

                if( !canShow ) {
                    Crashlytics.getInstance().core.log(Log.INFO, "LockExtremeService", "Rejecting Action: LOCK_PERSISTENT user does not want persistent notifications shown");
                    return;
                }

                // A fixed id means every post replaces the same notification, and case 2 can
                // cancel it by the same number.
                int notifyId = 111222;

                NotificationCompat.Builder builder = buildNotification(notifyId);

                // With no active events and no closest event, the builder is posted unchanged and
                // shows "No Quests Found".
                if(activeEvents.size() > 0 )
                {
                    Crashlytics.getInstance().core.log(Log.INFO, "LockExtremeService","Notifying For Many Events Active");
                    updateNotificationText( builder, 3 );

                }else if( closestEvent != null)
                {
                    Crashlytics.getInstance().core.log(Log.INFO, "LockExtremeService","Notifying For Single Closest Event: "+closestEvent.getString( "Name" ));
                    updateNotificationText( builder, 4 );
                }


                if( builder != null)
                    postNotification(builder,notifyId);


                break;
            //cancel the persistent notification
            case 2:
                Crashlytics.getInstance().core.log(Log.INFO, "LockNotification", "Canceling");

                cancelNotification(111222);

                break;

        }

    }
}
