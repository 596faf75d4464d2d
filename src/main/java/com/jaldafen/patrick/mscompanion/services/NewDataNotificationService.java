/*
 * Posts "new content" notifications after a fetch. It reads per-table flags (News and
 * ListedEvents) from the "NewData" preferences and the user's opt-ins from the default
 * preferences. News notifies by default, quests only when the user enables them, and the quest
 * notice is held back while MainActivity is resumed. Both notifications open MainActivity on the
 * news page.
 */
package com.jaldafen.patrick.mscompanion.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public class NewDataNotificationService extends IntentService {

    /**
     * Separate ids let the news and quest notifications show side by side, while posting again
     * with the same id replaces the earlier one.
     */
    public final int newsNotificationId = 9911;
    public final int questsNotificationId = 1199;

    public NewDataNotificationService() {
        super("NewDataNotificationService");
    }

    public void showNotification(String title, int notificationId)
    {

        Context ctx = this;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle( title )
                .setDefaults(7)
                .setAutoCancel(true);

        //open the news page when the notification is tapped
        Intent notificationIntent = new Intent( ctx, MainActivity.class);
        notificationIntent.putExtra("StartPage", MainActivity.indexOfTitle(getString(R.string.news_title)));
        // The notification id doubles as the request code so the two PendingIntents stay distinct,
        // and FLAG_ONE_SHOT lets each fire once.
        PendingIntent pending = PendingIntent.getActivity(ctx,notificationId,notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pending);

        NotificationManager notifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(notificationId, notificationBuilder.build());

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Crashlytics.getInstance().core.log(Log.INFO, "NewDataService", "New Data Service Started");

        SharedPreferences preferences  = getSharedPreferences("NewData", Context.MODE_MULTI_PROCESS);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean notifyForNews = defaultPreferences.getBoolean("NotifyForNewsUpdated", true);
        boolean newsUpdated = preferences.getBoolean("News",false);

        boolean notifyForQuests =  defaultPreferences.getBoolean("NotifyForQuestsUpdated", false);
        boolean questsUpdated = preferences.getBoolean("ListedEvents",false);

        if(newsUpdated && notifyForNews) {
            showNotification("News item posted!",newsNotificationId);
        }else{
            Crashlytics.getInstance().core.log(Log.INFO, "NewDataService", "Skipped Showing New News");
        }

        if(questsUpdated && notifyForQuests){

            // Suppressed only while MainActivity.context is set and MainActivity.resumed is true.
            boolean showNotification = MainActivity.context == null || !MainActivity.resumed;

            if(showNotification)
                showNotification("New quests posted",questsNotificationId);

        }else{
            Crashlytics.getInstance().core.log(Log.INFO, "NewDataService", "Skipped Showing New Events");
        }

    }
}
