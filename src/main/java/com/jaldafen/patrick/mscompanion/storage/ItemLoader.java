package com.jaldafen.patrick.mscompanion.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//this class loads and finds json from memory
//returns json Objects
public class ItemLoader {

	//contains the DataManager
	final DataManager app;

	//constructor
	public ItemLoader(DataManager Data){
		this.app = Data;
	}


	//loads json items of the given kind
	public ArrayList loadJsonItems(String kind){
		// Returns the stored records as raw JSONObjects. An unmatched kind, an empty store or a
		// bad value gives an empty list rather than an error.
		ArrayList <JSONObject> monsters = new ArrayList<JSONObject>();
		SharedPreferences monstersPrefStore = null;
		String monsteresJsonVal = "";

		//depending on what we enter to retrieve, pick correct store for that data
		if(kind.equals("Events")){

			//get preference store and value from key
			monstersPrefStore = this.app.context.getSharedPreferences("Events",Context.MODE_MULTI_PROCESS);
			// "NOPE" is the default for a missing key. Along with "", it sends the method to the
			// getAll branch below.
			monsteresJsonVal = monstersPrefStore.getString("Events","NOPE");
		}
		else if(kind.equals("ListedEvents")){

			// ListedEvents is a second key in the same "Events" preference file, not a separate
			// file.
			monstersPrefStore = this.app.context.getSharedPreferences("Events",Context.MODE_MULTI_PROCESS);
			monsteresJsonVal = monstersPrefStore.getString("ListedEvents","NOPE");
		}
		else if(kind.equals("Monsters")){

			//get preference store and value from key
			monstersPrefStore = this.app.context.getSharedPreferences("Monsters", Context.MODE_MULTI_PROCESS);

			monsteresJsonVal = monstersPrefStore.getString("Monsters","NOPE");


		}
		else if(kind.equals("MarkedEvents")){
			// Marked stores are never read by one key. The value stays "", so every entry is read
			// through getAll, one JSON object per key, as MarkedItemStore.save writes them.
			monstersPrefStore = this.app.context.getSharedPreferences("MarkedEvents", Context.MODE_MULTI_PROCESS);
		}
		else if(kind.equals("MarkedMonsters")){
			monstersPrefStore = this.app.context.getSharedPreferences("MarkedMonsters", Context.MODE_MULTI_PROCESS);
		}
		else if(kind.equals("Berries")){
			//get preference store and value from key
			monstersPrefStore = this.app.context.getSharedPreferences("Berries", Context.MODE_MULTI_PROCESS);
			monsteresJsonVal = monstersPrefStore.getString("Berries","NOPE");
		}
		else if (kind.equals("Catalysts")){
			monstersPrefStore = this.app.context.getSharedPreferences("Catalysts", Context.MODE_MULTI_PROCESS);
			monsteresJsonVal = monstersPrefStore.getString("Catalysts","NOPE");
		}




		//if the value was not empty or "NOPE" then convert it to jsonObject
		if (!monsteresJsonVal.equals("") && !monsteresJsonVal.equals("NOPE")){
			try {
				// The value must be a JSON array of objects. If an element fails to parse, the
				// loop stops there and keeps only the elements added before it.
				JSONArray a = new JSONArray(monsteresJsonVal);
				for (int i = 0; i < a.length(); i += 1) {
					JSONObject o = a.getJSONObject(i);
					monsters.add(o);
				}
			}
			catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		//else if the key is not found, get all key-values pairs and add them to the monsters array
		else if(monstersPrefStore != null){

			// Each stored value is parsed from its toString as one JSON object. Values that don't
			// parse are skipped. The order follows the map from getAll, not the order the values
			// were written in.
			Map<String,?> monstersMap = monstersPrefStore.getAll();

			if (monstersMap!= null&& monstersMap.size()==0){

			}

			// A hashmap representing all of our values
			for(Map.Entry<String,?> entry : monstersMap.entrySet()){


				JSONObject m = null;
				try {
					//add each key value pair to the main array
					m = new JSONObject(entry.getValue().toString());

					monsters.add(m);

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}

		//return all json objects
		return monsters;
	}

	//return the json item that matches the ID
	public JSONObject findItem(String kind, String id, int whichId){
		//load array
		ArrayList<JSONObject> allItems = this.loadJsonItems(kind);

		//DEBUG
		if (allItems==null||allItems.size()==0){
			Crashlytics.getInstance().core.log(Log.INFO,"DM_JSON_From_id","all " +kind+ " was not found");
		}

		//for each json in monsters
		if(allItems.size()!=0){
			// whichId 0 matches the "MonsterId" or "EventId" key and 1 matches "Id". Any other
			// value never matches, and the method returns null. The first match in load order
			// wins. Values are compared as strings, so the id must equal the stored text exactly.
			for (int i=0; i < allItems.size();i++){
				JSONObject currentObject = allItems.get(i);
				Iterator<String> keys = currentObject.keys(); // iterate through the JSONObject using the Iterator


				while(keys.hasNext()) //looping through all the different keys
				{
					String currentKey = keys.next();
					if(whichId==0){
						if (currentKey.equals("MonsterId")||currentKey.equals("EventId")){ //look for monsterId or eventId Key

							try {
								if (currentObject.getString(currentKey).equals(id)){ //if the value matches the id

									return currentObject;//return that json
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else if(whichId==1){
						if (currentKey.equals("Id")){ //look for Id Key

							try {
								if (currentObject.getString(currentKey).equals(id)){ //if the value matches the id

									return currentObject;//return that json
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}


		// Reached when nothing matched, including when the kind loaded no records.
		return null;

	}


	/**
	 * Always searches by MonsterId or EventId, never by "Id".
	 */
	public boolean hasItem(String kind, String id){

		JSONObject item = this.findItem(kind, id,0);

		if(item != null){

			return true;
		}

		return false;
	}

	//returns an arrayList of itemData
	public ArrayList<ItemData> loadItems (String kind){
		//load array
		ArrayList <ItemData> monsters = new ArrayList<ItemData>();
		// Same store choice as loadJsonItems, with more kinds. Each record is also wrapped as
		// ItemData tagged with kindOfItem.
		SharedPreferences prefStore = null;
		String jsonValue = "";
		String kindOfItem = "";

		//depending on what we enter to retrieve, pick correct store for that data
		if(kind.equals("Events")){

			//get preference store and value from key
			prefStore = this.app.context.getSharedPreferences("Events",Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("Events","NOPE");
			// kindOfItem becomes ItemData.kind. getBestVariant tests it for "Monster", and
			// MarkedItemStore expects "Monster" or "Event".
			kindOfItem = "Event";
		}
		else if(kind.equals("ListedEvents")){

			// Same file as "Events", read under the ListedEvents key.
			prefStore = this.app.context.getSharedPreferences("Events",Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("ListedEvents","NOPE");
			kindOfItem = "Event";
		}
		else if(kind.equals("Monsters")){

			//get preference store and value from key
			prefStore = this.app.context.getSharedPreferences("Monsters", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("Monsters","NOPE");
			kindOfItem = "Monster";

		}
		else if(kind.equals("MarkedEvents")){
			prefStore = this.app.context.getSharedPreferences("MarkedEvents", Context.MODE_MULTI_PROCESS);

			kindOfItem = "Event";
		}
		else if(kind.equals("MarkedMonsters")){
			prefStore = this.app.context.getSharedPreferences("MarkedMonsters", Context.MODE_MULTI_PROCESS);

			kindOfItem = "Monster";
		}
		else if(kind.equals("Berries")){
			//get preference store and value from key
			prefStore = this.app.context.getSharedPreferences("Berries", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("Berries","NOPE");

			kindOfItem = "Berry";
		}
		else if (kind.equals("Catalysts")){
			prefStore = this.app.context.getSharedPreferences("Catalysts", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("Catalysts","NOPE");

			kindOfItem = "Catalyst";
		}
		else if (kind.equals("News")){
			prefStore = this.app.context.getSharedPreferences("News", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("News","NOPE");

			kindOfItem = "News";
		}
		else if (kind.equals("LineGroups")){
			prefStore = this.app.context.getSharedPreferences("LineGroups", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("LineGroups","NOPE");

			kindOfItem = "Group";
		}
		else if (kind.equals("Rankings")){
			prefStore = this.app.context.getSharedPreferences("Rankings", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("Rankings","NOPE");

			// Rankings records get an empty kind.
			kindOfItem = "";
		}
		else if (kind.equals("UserRankings")){
			// No key is read here, so every entry of the UserRankings file is loaded one by one,
			// as for the marked stores.
			prefStore = this.app.context.getSharedPreferences("UserRankings", Context.MODE_MULTI_PROCESS);


			kindOfItem = "";
		}
		else if (kind.equals("Recommendations")){
			prefStore = this.app.context.getSharedPreferences("Recommendations", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("Recommendations","NOPE");


			kindOfItem = "Recommendation";
		}
		else if (kind.equals("EventComments")){
			prefStore = this.app.context.getSharedPreferences("EventComments", Context.MODE_MULTI_PROCESS);
			jsonValue = prefStore.getString("EventComments","NOPE");


			kindOfItem = "EventComment";
		}


		//if the value was not empty or "NOPE" then convert it to jsonObject
		if (!jsonValue.equals("") && !jsonValue.equals("NOPE")){
			try {
				// Any element that fails to parse ends the loop; the items built before it are
				// kept.
				JSONArray a = new JSONArray(jsonValue);
				for (int i = 0; i < a.length(); i += 1) {
					JSONObject o = a.getJSONObject(i);
					ItemData item = new ItemData(kindOfItem, o);
					monsters.add(item);
				}
			}
			catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		//else if the key is not found, get all key-values pairs and add them to the monsters array
		else if(prefStore != null){

			Map<String,?> monstersMap = prefStore.getAll();

			// A hashmap representing all of our values
			for(Map.Entry<String,?> entry : monstersMap.entrySet()){


				JSONObject m = null;
				try {
					//add each key value pair to the main array
					m = new JSONObject(entry.getValue().toString());
					ItemData item = new ItemData(kindOfItem, m);
					monsters.add(item);

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}

		//return all json objects

		return monsters;
	}
}
