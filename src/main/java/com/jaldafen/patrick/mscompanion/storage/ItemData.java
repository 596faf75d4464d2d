/*
 * Holds one record, such as a monster or an event, as string key-value pairs copied from a
 * JSONObject, plus extra maps and lists that other code fills in later. The typed getters parse
 * those strings on demand and fall back to a default instead of throwing. getBestVariant uses the
 * shared MainActivity.dataManager.monstersById index to compare a monster's base form and its
 * first two variants by their "AverageScore" stat. copyFrom merges another record into this one
 * while keeping this record's own "ID".
 */
package com.jaldafen.patrick.mscompanion.storage;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemData implements Serializable {

	//create arrayLists to hold keys
	ArrayList <String> keys = new ArrayList<>();
	ArrayList <String> monsterKeys = new ArrayList<>();
	ArrayList <String> eventKeys = new ArrayList<>();
	ArrayList <String> scheduleKeys = new ArrayList<>();
	ArrayList <String> reservedKeys = new ArrayList<>();
	/**
	 * Raw field values keyed by their JSON names; every getter reads from here.
	 */
	public HashMap<String,String> values = new HashMap<>();
	public String kind = "";

	//holds nested data
	public HashMap<String,HashMap<String,Integer>> nestedData;


	public boolean flagged = false;

	//holds nested objects
	public HashMap<String,String> relatedData;

	public HashMap<String,String> extraValues;

	//holds any mined statistics for the lines
	public HashMap<String,String> stats;

	/**
	 * Ids into monstersById; getBestVariant reads only the first two entries.
	 */
	public ArrayList<String> variantIds;

	//holds the id of the base form
	public String baseId = "";

	public String tag = "";


	public String name = "";



	//constructor, takes raw data from a json object or hashmap. also takes the kind
	public ItemData(String kind, Object data){
		// kind must be set before the rest, since getBestVariant branches on it.
		this.kind = kind;

		//creates arrayList of attributes based on kind
		initKeys();

		//processes data based on type
		if(data instanceof JSONObject){

			//load json into item object
			this.loadFromJson((JSONObject)data);
		}
		else if(data instanceof Map){


		}

		//initialize extras
		this.nestedData = new HashMap<>();
		// The extra maps start empty only after loading, so loadFromJson fills nothing but values,
		// and copyFrom and getAverageScoreText can read these maps without null checks.
		this.extraValues = new HashMap<>();
		this.stats = new HashMap<>();
		this.variantIds = new ArrayList<>();
		this.relatedData = new HashMap<>();
	}

	/**
	 * Each value is stored as a string; a key whose value cannot be read is logged and skipped
	 * while the remaining keys still load.
	 */
	private void loadFromJson(JSONObject data){

		//get the keys and iterate through them
		Iterator<String> keys = data.keys();
		while (keys.hasNext()){

			String key = keys.next();
			try {
				//keep the key and the value
				this.values.put(key,data.getString(key));

			} catch (JSONException e) {
				e.printStackTrace();
			 	Crashlytics.getInstance().core.log(Log.INFO,"", "error");
			}


		}

	}

	/**
	 * Resolves the base record first: a "Base"-form monster looks up its "Base" id, and a
	 * non-monster looks up its "MonsterId". Any failed lookup, missing stat, bad number or missing
	 * variant leaves that score at 0. If all three are 0, the looked-up record is returned, which
	 * may be null. Ties favour the base, then variant 1: base 7.5, var1 8, var2 8 gives var1.
	 */
	public ItemData getBestVariant(){

		ItemData best = null;
		ItemData baseVar = null;
		if(this.kind.equals("Monster")){

			//if this is not the base, then return this
			if(this.getString("Form").equals("Base")){
				baseVar = MainActivity.dataManager.monstersById.get(this.getString("Base"));
			}
			else{
				return this;
			}
		}
		else{

			baseVar = MainActivity.dataManager.monstersById.get(this.getString("MonsterId"));

		}


		//get variants scores


		float baseScore = 0;
		ItemData base = null;
		try{
			base = MainActivity.dataManager.monstersById.get(baseVar.baseId);
			baseScore = Float.parseFloat(base.stats.get("AverageScore"));

		}
		catch (Exception e){

		}

		float variant1 = 0;
		ItemData var1 = null;
		try{
			var1 = MainActivity.dataManager.monstersById.get(baseVar.variantIds.get(0));
			variant1 = Float.parseFloat(var1.stats.get("AverageScore"));
		}
		catch (Exception e){


		}

		float variant2 =0;
		ItemData var2 = null;
		try{
			var2 = MainActivity.dataManager.monstersById.get(baseVar.variantIds.get(1));
			variant2 = Float.parseFloat(var2.stats.get("AverageScore"));
		}
		catch (Exception e){

		}

		//if none have scores just return base
		if(baseScore==0&& variant1==0&& variant2==0){
			return baseVar;
		}


		//else we evaluate each to see which one has the highest score

		if(baseScore>=variant1&&baseScore>=variant2){
			//return base
			best = base;

		}
		else if(variant1>= baseScore&& variant1>= variant2){
			best = var1;
		}
		else{
			best = var2;
		}

		return best;
	}

	/**
	 * Never returns null; a missing or empty value comes back as "Not Found".
	 */
	public String getString(String name){
		return getStringOrDefault(name,null);
	}
	/**
	 * A stored non-empty value wins, then defaultString, then the literal "Not Found".
	 */
	public String getStringOrDefault(String name, String defaultString){

		String result = null;
		//look for name in stored
		try{
			result = this.values.get(name);
		}
		catch (Exception e){

		}

		//if we did find something return the value
		if(result!=null &&!result.equals("")){

			return result;
		}
		else if(defaultString != null){
			return defaultString;
		}
		else{
			return "Not Found";
		}
	}

	/**
	 * values, nestedData and extraValues are merged entry by entry, skipping "ID". The remaining
	 * fields are assigned by reference, so both items then share the same stats map and variant
	 * list.
	 */
	public void copyFrom(ItemData secondItem){

		Iterator<Map.Entry<String, String>> it = secondItem.values.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = it.next();
			String key = (String) pair.getKey();
			String val = (String) pair.getValue();

				if (!key.equals("ID")) {
					this.values.put(key, val);
				}

		}

		Iterator<Map.Entry<String, HashMap<String,Integer>>> iterator = secondItem.nestedData.entrySet().iterator();

		while (iterator.hasNext()){

			Map.Entry pair = iterator.next();
			String key = (String)pair.getKey();
			HashMap val = (HashMap)pair.getValue();

			if (!key.equals("ID")){
				this.nestedData.put(key, val);
			}
		}

		//now do the extra values
		Iterator<Map.Entry <String, String>> iterator2 = secondItem.extraValues.entrySet().iterator();
		while (iterator2.hasNext()){

			Map.Entry pair = iterator2.next();
			String key = (String)pair.getKey();
			String val = (String)pair.getValue();

			if (!key.equals("ID")){
				this.extraValues.put(key, val);
			}
		}

		//now pull stats
		this.stats = secondItem.stats;

		this.tag = secondItem.tag;

		this.baseId = secondItem.baseId;

		this.name = secondItem.name;

		this.variantIds = secondItem.variantIds;

		this.relatedData = secondItem.relatedData;

	}

	public void setNestedData(HashMap<String, HashMap<String, Integer>> subRecords){

		this.nestedData = subRecords;

	}

	/**
	 * StartTime and EndTime are treated as seconds and scaled to milliseconds for comparison with
	 * System.currentTimeMillis(): "1500000000" becomes 1500000000000. Missing or non-numeric
	 * values give 0 silently.
	 */
	public long getLong(String name) {

		long val = 0;
		try{

			val =Long.parseLong(this.values.get(name));

			if(name.equals("StartTime") || name.equals("EndTime") ){
				val = val * 1000;
			}

		}
		catch (Exception e){

		}

		return val;
	}

	/**
	 * A missing stat shows as "?". Any value containing ".0" is cut at its first dot, so "8.0"
	 * becomes "8", while "7.5" stays as it is.
	 */
	public String getAverageScoreText(){
	  String scoreStr =  this.stats.get("AverageScore");

		if(scoreStr == null){
			scoreStr = "?";
		}
		else{
			if(scoreStr.contains(".0"))	{
				scoreStr = scoreStr.split(Pattern.quote("."))[0];
			}
		}

		return scoreStr;
	}


	/**
	 * A parse failure returns 0 and logs the field name, the record's MonsterId and the raw
	 * string.
	 */
	public int getInt(String name) {

		int val = 0;
		try{

			val =Integer.parseInt(this.values.get(name));

		}
		catch (Exception e){

      Crashlytics.getInstance().core.log(Log.INFO,"ItemData","error converting "+ name + " to integer for monster"+this.values.get("MonsterId")+", string form is "+this.values.get(name));
		}

		return val;
	}
	/**
	 * keys collects every attribute, and the per-kind lists hold subsets. "EventId" goes into keys
	 * and scheduleKeys but not eventKeys. Each call appends again, so only the constructor calls
	 * it.
	 */
	public void initKeys(){




		this.keys.add("ID");
		this.monsterKeys.add("ID");
		this.eventKeys.add("ID");
		this.scheduleKeys.add("ID");
		//put attributes for monsters in array
		this.keys.add("MonsterId");
		this.monsterKeys.add("MonsterId");
		this.eventKeys.add("MonsterId");
		this.keys.add("Name");
		this.monsterKeys.add("Name");
		this.eventKeys.add("Name");
		this.keys.add("Base");
		this.monsterKeys.add("Base");
		this.keys.add("Element");
		this.monsterKeys.add("Element");
		this.keys.add("AscMat");
		this.monsterKeys.add("AscMat");
		this.keys.add("Form");
		this.monsterKeys.add("Form");
		this.keys.add("Class");
		this.monsterKeys.add("Class");
		this.keys.add("Ability");
		this.monsterKeys.add("Ability");
		this.keys.add("Health");
		this.monsterKeys.add("Health");
		this.keys.add("HealthPlus");
		this.monsterKeys.add("HealthPlus");
		this.keys.add("Speed");
		this.monsterKeys.add("Speed");
		this.keys.add("SpeedPlus");
		this.monsterKeys.add("SpeedPlus");
		this.keys.add("Attack");
		this.monsterKeys.add("Attack");
		this.keys.add("AttackPlus");
		this.monsterKeys.add("AttackPlus");

		//put attributes for events in arrayList
		this.keys.add("EventType");
		this.eventKeys.add("EventType");
		this.keys.add("EventName");
		this.eventKeys.add("EventName");
		this.keys.add("Hazards");
		this.eventKeys.add("Hazards");
		this.keys.add("BossClass");
		this.eventKeys.add("BossClass");
		this.keys.add("BossAbility");
		this.eventKeys.add("BossAbility");
		this.keys.add("EventId");

		this.scheduleKeys.add("EventId");
		//put attributes used in schedules
		this.keys.add("StartTime");
		this.scheduleKeys.add("StartTime");
		this.keys.add("EndTime");
		this.scheduleKeys.add("EndTime");

	}


	/**
	 * Parses the exact decimal text; a missing or malformed value yields BigDecimal.ZERO.
	 */
	public BigDecimal getBigDecimal(String s) {

		BigDecimal val = BigDecimal.ZERO;
		try{

			val = new BigDecimal(this.values.get(s));

		}
		catch (Exception e){

		}

		return val;
	}

}
