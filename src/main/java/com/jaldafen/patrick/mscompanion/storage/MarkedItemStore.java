/*
 * Keeps the user's marked monsters and events in the "MarkedMonsters" and "MarkedEvents"
 * preference stores, keyed by the item's MonsterId. save fetches the full JSON of the item from
 * the "Monsters" or "Events" list through DataManager.loader and writes it under that key. For
 * monsters it also updates MainActivity.dataManager.favoritesByMonster, which remove clears again.
 * ItemLoader reads these stores back with getAll().
 */
package com.jaldafen.patrick.mscompanion.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;

import org.json.JSONObject;

//this class does as its name implies
public class MarkedItemStore {

	//setup reference to data manager
	final DataManager app;

	//constructor
	public MarkedItemStore(DataManager passedApp){
		this.app = passedApp;
	}

	/**
	 * The null checks below only log; they do not stop the method.
	 */
	public void save(String kind, ItemData item){
		SharedPreferences location = null;
		String key = null;
		String sourceKey ="";

		//perform check for null
		if (item == null){
			Crashlytics.getInstance().core.log(Log.INFO,"DM.Save.Mark","Sent Null ItemData To Save");
		}

		//choose which store to use
		if(kind.equals("Monster")){

			location = this.app.context.getSharedPreferences("MarkedMonsters", Context.MODE_MULTI_PROCESS);
			key = item.getString("MonsterId");
			sourceKey = "Monsters";
			// The in-memory map is updated before the JSON lookup, so a monster is added to it
			// even when the lookup finds nothing and nothing is written.
			MainActivity.dataManager.favoritesByMonster.put(key, item);

			Crashlytics.getInstance().core.log(Log.INFO,"DM.Save.Mark","Item To Save Is A Monster");
		}
		else if(kind.equals("Event")){
			location = this.app.context.getSharedPreferences("MarkedEvents", Context.MODE_MULTI_PROCESS);
			// Events are keyed by MonsterId too, which matches remove and findItem.
			key = item.getString("MonsterId");
			sourceKey = "Events";

			Crashlytics.getInstance().core.log(Log.INFO,"DM.Save.Mark","Item To Save Is An Event");
		}


		if(key == null ||key.equals("")){
			Crashlytics.getInstance().core.log(Log.INFO,"DM.Save.Mark","Null id for saving");
		}

		// whichId 0 matches an object whose MonsterId or EventId equals key.
		JSONObject info = DataManager.loader.findItem(sourceKey,key,0);

		if(info == null || info.toString()==null){

		Crashlytics.getInstance().core.log(Log.INFO,"DM.Save.Mark","Null JSON Data");
		return;
		}

		//commit data to memory
		location.edit().putString(key, info.toString()).apply();

		Crashlytics.getInstance().core.log(Log.INFO,"DM.Save.Mark",item.getString("Name")+" Saved");
	}


	/**
	 * Uses the same MonsterId key as save for both kinds, so an entry is deleted from the store it
	 * was written to.
	 */
	public void remove(String kind, ItemData item){


		SharedPreferences location = null;
		if(kind.equals("Monster")){
			location = this.app.context.getSharedPreferences("MarkedMonsters", Context.MODE_MULTI_PROCESS);
		}
		else if(kind.equals("Event")){
			location = this.app.context.getSharedPreferences("MarkedEvents", Context.MODE_MULTI_PROCESS);
		}

		String key;

		if(kind.equals("Monster")){
			key = item.getString("MonsterId");
			MainActivity.dataManager.favoritesByMonster.remove(item.getString("MonsterId"));
		}
		else{
			key = item.getString("MonsterId");
		}

		location.edit().remove(key).apply();

		Crashlytics.getInstance().core.log(Log.INFO,"DM.Save.UnMark",item.getString("Name")+" Removed");

	}
}
