package com.jaldafen.patrick.mscompanion.storage;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class ItemComparator {


	final DataManager app;

	//constructor
	public ItemComparator(DataManager app){


		this.app = app;
	}

	/**
	 * Chooses which of two timed items to show. getLong scales StartTime and EndTime to
	 * milliseconds, so all comparisons here are in ms. Returns null when both have ended, when
	 * both are null, or when any read fails.
	 */
	public ItemData pickActive(ItemData obj1, ItemData obj2){

		if(obj1==null&& obj2 != null){
			Crashlytics.getInstance().core.log(Log.INFO,"DM.Compare","obj was null");
			return obj2; //ignore first
		}

		if(obj2==null&& obj1 != null){
			Crashlytics.getInstance().core.log(Log.INFO,"DM.Compare","obj was null");
			return obj1; //ignore second
		}

		long time = System.currentTimeMillis();



		try {
			long time1 = obj1.getLong("StartTime");
			long time2 = obj2.getLong("StartTime");

			long diff1 = time1-time;
			long diff2 = time2-time;

			long diff1end = obj1.getLong("EndTime")-time;
			long diff2end = obj2.getLong("EndTime")-time;

			// Decides only when at least one of the two has not ended yet.
			if (diff1end>0||diff2end>0 ){

				//if they start at the same time, give preference to impossible events that have not ended
				if(diff1==diff2){

					if(obj1.getString("EventType").equals("Impossible") && diff1end > 0){

						return obj1;

					}
					else if(obj2.getString("EventType").equals("Impossible") && diff2end > 0){

						return obj2;
					}

				}

				if (diff1end< 0 && diff2end > 0 ){ //object 1 has ended

					return obj2;


				}
				else if(diff2end< 0 && diff1end > 0 ){ //object 2 has ended
					return obj1;
				}

				else if (time1>time && time2>time){ //both objects are in the future


					// With equal starts and no Impossible item, obj2 is returned.
					if( diff1 < diff2){ //object 1 hapeens first

						return obj1;
					}
					else{
						return obj2;
					}
				}
				else if(time1>time && time2<time){ //object 1 has not started, but 2 has

					return obj2;
				}
				else if(time1 < time && time2>time){ //object 2 has not started, but 1 has

					return obj1;
				}
				else if(time1<time && time2<time){ //both have started


					// Of two running items, the one ending first is picked. Equal ends give obj2.
					if( diff1end < diff2end){ // one will end first

						return obj1;
					}
					else{
						return obj2;
					}
				}
				else{

					Crashlytics.getInstance().core.log(Log.INFO,"DM.Compare","conditions not met");

				}



			}


		} catch (Exception e1) {
			e1.printStackTrace();

			Crashlytics.getInstance().core.log(Log.INFO,"LockExtremeService","Error Paring JSON For Comparison");
		}


		return null;
	}



}
