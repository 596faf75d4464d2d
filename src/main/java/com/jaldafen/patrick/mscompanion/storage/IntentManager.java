package com.jaldafen.patrick.mscompanion.storage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.ChatHeadService.OverlayService;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.receivers.ReceiveAlarm;
import com.jaldafen.patrick.mscompanion.services.DatabaseFetchService;
import com.jaldafen.patrick.mscompanion.services.SetReminderService;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;

public class IntentManager {


	//this is used to start the overlay service
	public static void startOverlay(Context context){

		//get context
		Context currentContext = context;

		Intent overlay = new Intent(currentContext, OverlayService.class);


		currentContext.startService(overlay);

	}
	public static void startPersistentNotification(Context context, int action){

		Intent persistent = new Intent(context,com.jaldafen.patrick.mscompanion.services.PersistentNotificationService.class);
		persistent.putExtra("ACTION",action);



		context.startService(persistent);

	}


	//used by alarm receiver to start a service to do the actual updating
	public static void startFetchLoop(Context context, int sentFrom,int callback){



		//start the service
		Intent updateIntent = new Intent(context, com.jaldafen.patrick.mscompanion.services.DatabaseFetchService.class);
		// Uses the same number as the alarm request code in buildAlarmIntent,
		// buildAlarmPendingIntent and isFetchLoopActive.
		updateIntent.putExtra("ID",987654321);
		updateIntent.putExtra("CALLBACK",callback);


		String sendersName = "";


		//set sender name
		switch (sentFrom){
			case 0: //started at boot
				sendersName = "Boot";
				break;

			case 1: //started from the activity
				sendersName = "Activity";
				break;
			default:
				break;
		}

		//save sender id
		SharedPreferences storage = context.getSharedPreferences("DatabaseFetch", Context.MODE_MULTI_PROCESS);



		// Written before the service starts, so the service can read who started it. A sentFrom
		// other than 0 or 1 stores an empty name.
		storage.edit().putLong("LastStart", System.currentTimeMillis()).putString("LastStartFrom",sendersName).apply();

		//start
		context.startService(updateIntent);

		//DEBUG
		Crashlytics.getInstance().core.log(Log.INFO, "IntentManager","Starting Fetch Loop From " +sendersName);

	}
	public static void startReminder(Context context, int action,String eventId){
		Intent updateIntent = new Intent(context,SetReminderService.class);
		updateIntent.putExtra("REMINDER_ACTION",action);

		// The eventId extra is left out entirely for null or empty ids.
		if(eventId!=null&&!eventId.equals("")){
			updateIntent.putExtra("eventId",eventId);
		}

		//start
		context.startService(updateIntent);
	}
	public static void stopOverlay(Context context){

		//get context
		Context currentContext = context;

		Intent intent = new Intent(currentContext, OverlayService.class);

		currentContext.stopService(intent);

	}
	//this is used to open the web page with the all access paid app
	public static void openPaidLink(Context context){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.link_to_paid)));
		context.startActivity(browserIntent);
	}

	public static void openAppLink(Context context){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.link_to_app)));
		context.startActivity(intent);
	}


	//check the database fetching loop
	public static boolean isFetchLoopActive(Context context){
		boolean result = false;
		//check if the fetch loop has been initiated
		//check with alarm manager to see if alarm is set
		Intent updateCheck = buildAlarmIntent(context);
		 // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists. Matching
		 // compares the request code and the intent's action and component, but not its extras.
		 // This check only works while buildAlarmIntent stays the same as the intent used when the
		 // alarm was set.
		 PendingIntent exists = PendingIntent.getBroadcast(context, 987654321, updateCheck, PendingIntent.FLAG_NO_CREATE);


		//if exists is not null it has been started
		if(exists!=null){
			//and shared last updated pref date is valid
			SharedPreferences dataBaseFetchStatus = context.getSharedPreferences("DatabaseFetch", Context.MODE_MULTI_PROCESS);
			// NextUpdate is read as milliseconds. The loop counts as active only if the alarm
			// exists and NextUpdate is still in the future. A missing value (0) or a past time
			// gives false.
			long nextUpdate = dataBaseFetchStatus.getLong("NextUpdate", 0);

			if(nextUpdate>0){
				if( System.currentTimeMillis()> nextUpdate){
					Crashlytics.getInstance().core.log(Log.INFO, "IntentManager", "LastUpdate is Past Due");

				}
				else{


					//the fetch loop is active dont do anything
					Crashlytics.getInstance().core.log(Log.INFO, "IntentManager", "Loop Is Active next update at: "+ EventTimer.formatDate(nextUpdate) );
					result = true;
				}


			}
			else{
				//something is wrong here
				Crashlytics.getInstance().core.log(Log.INFO, "IntentManager", "LastUpdate Not Found");
			}


		}
		else{
			//the alarm has not been set yet
			Crashlytics.getInstance().core.log(Log.INFO, "IntentManager", "Loop Not Started");
		}


		return result;
	}

	//this builds the intent that will fetch json from the internet when it receives the broadcast
	public static Intent buildAlarmIntent(Context context){
		Intent updateIntent = new Intent(context, ReceiveAlarm.class);
		// The action and the ReceiveAlarm target are part of the PendingIntent's identity.
		// Changing either means alarms set earlier are no longer found or replaced.
		updateIntent.setAction("UPDATE");
		updateIntent.putExtra("SENT_FROM", 2);
		updateIntent.putExtra("ID",987654321);

		return updateIntent;
	}
	/**
	 * Unlike startFetchLoop, this sends no ID or CALLBACK extras and records no LastStart.
	 */
	public static void startFetch(Context context){
		Intent fetchIntent = new Intent(context,DatabaseFetchService.class);
		context.startService(fetchIntent);
	}
	//build the pending intent for the fetch loop
	public static PendingIntent buildAlarmPendingIntent(Context context){
		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras
		// instead of adding a second one.
		return PendingIntent.getBroadcast(context, 987654321, buildAlarmIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
	}


}
