/*
 * Loads the app's game data through the static ItemLoader into in-memory maps and lists keyed by
 * id, then links them: stored rating JSON is merged into berries, monsters and events, each
 * monster gets its ascension materials and variant ids, recommendations and comments are attached,
 * and listed events are split into current and upcoming by the clock. The constructor orders the
 * weekdays from today, builds a Berry and Catalyst bucket per day, calls load() and then
 * runWhenReady(null). Callers that arrive while loaded is false queue an ActionCallback through
 * runWhenReady; once loaded, each queued callback is handed to a DelegatingAsyncTask wrapped in
 * LoadTaskCallback.
 */
package com.jaldafen.patrick.mscompanion.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jaldafen.patrick.mscompanion.ActionCallback;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.utils.DelegatingAsyncTask;
import com.jaldafen.patrick.mscompanion.utils.KeyedSortComparator;
import com.crashlytics.android.Crashlytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
	/**
	 * Step 6 of load fills these three by EventType (Savage, Extreme, Impossible), keyed by the
	 * event's MonsterId; events of any other type appear only in eventsById.
	 */
	public Map<String,ItemData> savageEvents;
	public Map<String,ItemData> extremeEvents;
	public Map<String,ItemData> impossibleEvents;
	/**
	 * Both are keyed by the listing ID and are cleared and rebuilt on every load, so they reflect
	 * the clock at the time of the last load.
	 */
	public Map<String,ItemData> currentEvents;
	public Map<String,ItemData> upcomingEvents;
	/**
	 * Keyed by listing ID; each value is a listing already filled from its template event, and
	 * listings whose template is missing never get in.
	 */
	public Map<String,ItemData> listedEventsById;

	public Map<String,ItemData> catalystsById;
	/**
	 * Keyed by the marked event's "Base" value, so two marked events sharing a base keep only the
	 * one read last.
	 */
	public Map<String,ItemData> trackedQuests;
	public Map<String,ItemData> favoritesByMonster;
	public Map<String,ItemData> newsById;

	/**
	 * Day name, then bucket name ("Berry" or "Catalyst"), then element, to the catalyst; load only
	 * ever fills the Catalyst bucket.
	 */
	public Map<String,HashMap<String,HashMap<String,ItemData>>> catalystSchedule;
	/**
	 * Static, so the last DataManager constructed decides the order every caller sees.
	 */
	public static String[] orderedDays;
	
	Context context;
	/**
	 * eventPrefs holds a rating JSON string per MonsterId with TotalScore and VoteCount;
	 * savedEventPrefs holds the user's own score string per MonsterId.
	 */
	SharedPreferences eventPrefs; 
	SharedPreferences savedEventPrefs;
	public Map<String,ItemData> monstersById;
	/**
	 * Keyed by MonsterId, so there is at most one event per monster.
	 */
	public Map<String,ItemData> eventsById;
	/**
	 * Distinct names gathered while loading monsters; abilities holds both Ability and Gauge
	 * values with any size suffix removed.
	 */
	public ArrayList<String> abilities;
	public ArrayList<String> classes;
	public ArrayList<String> elements;
	public ArrayList<ItemData> berries; 
	
	/**
	 * load() sets this to false and never back to true; only the constructor does that after load
	 * returns, so a later direct call to load leaves runWhenReady queueing callbacks.
	 */
	public boolean loaded;	
	/**
	 * Kept by reference from the constructor argument; when that argument was null this stays null
	 * and runWhenReady does nothing at all, not even run the callback it is given.
	 */
	ArrayList<ActionCallback> pendingTasks;
	
	/**
	 * Static and replaced by each new DataManager; load() reads loader, so it must be set before
	 * load runs.
	 */
	public static ItemLoader loader; 
	public static MarkedItemStore saver;
	public static ItemComparator comparator; 
	/**
	 * Index 0 is Sunday, which matches both Calendar.DAY_OF_WEEK minus one and the day digits in a
	 * catalyst's Schedule.
	 */
	public static String[] weekdays = new String[]{ "Sunday","Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	public int recommendationCount;
	/**
	 * QuestMonsterId, then comment ID, to the comment item.
	 */
	public HashMap<String,HashMap<String,ItemData>> commentsByMonster;
	/**
	 * Sizes orderedDays to seven before any constructor fills it.
	 */
	static
	{
		orderedDays = new String[7];
	}
	
	/**
	 * The list is kept, not copied, so callbacks the caller already put in it are dispatched once
	 * loading ends.
	 */
	public DataManager(Context context,ArrayList pendingTasks)
	{
		loaded = false;
		
		if(pendingTasks!=null)
		{
			this.pendingTasks = pendingTasks;
		}
		this.context = context;
		
		DataManager.loader = new ItemLoader(this);	
		DataManager.saver = new MarkedItemStore(this);
		DataManager.comparator = new ItemComparator(this); 
		
		// Both rating stores are opened once here and read again for every berry and event in
		// load.
		eventPrefs = this.context.getSharedPreferences("EventRankings",Context.MODE_MULTI_PROCESS);
		savedEventPrefs = this.context.getSharedPreferences("SavedUserEventRankings",Context.MODE_MULTI_PROCESS);
	
		monstersById = new HashMap();
		eventsById = new HashMap();
		savageEvents = new HashMap();
		extremeEvents = new HashMap();
		impossibleEvents = new HashMap();
		currentEvents = new TreeMap();
		upcomingEvents = new TreeMap();
		listedEventsById = new HashMap();

		catalystsById = new HashMap();
		commentsByMonster = new HashMap();
		trackedQuests = new HashMap();
		favoritesByMonster = new HashMap(); 
		newsById = new HashMap();
		abilities = new ArrayList();
		classes = new ArrayList();
		elements = new ArrayList();
		berries = new ArrayList();

		// order the week starting from today
		int i=0;
		// DAY_OF_WEEK is 1 for Sunday, so subtracting one gives an index into weekdays. On a
		// Thursday this is 4, and the loop writes Thursday, Friday, Saturday, then day 7 wraps to
		// 0 and it continues Sunday through Wednesday.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
		while(i<weekdays.length)
		{
			if(day>6)
			{
				day=day-7;
			}
			DataManager.orderedDays[i] = weekdays[day];
			day++;
			i++;
		}

		// Every weekday name gets its own bucket map here, so the catalyst step in load always
		// finds a bucket for any Schedule digit from 0 to 6.
		catalystSchedule = new HashMap();
		
		i=0;
		while(i<DataManager.orderedDays.length)
		{
			String dayName = DataManager.orderedDays[i];
			catalystSchedule.put(dayName, this.createDayBuckets());
			i++;
		}
		
		// runWhenReady with null adds nothing new; it only dispatches callbacks that were already
		// in the list passed in.
		load();
		loaded=true;
		runWhenReady(null); 


		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "data manager finished loading");
	}

	/**
	 * Reads the "DbAppVersion" int from the "User" preferences, giving 0 when it was never stored.
	 */
	public static int getDataVersion(Context context)
	{
		SharedPreferences versionPref = context.getApplicationContext().getSharedPreferences("User",Context.MODE_MULTI_PROCESS); 
		return versionPref.getInt("DbAppVersion", 0);
	}
	
	/**
	 * Walks the full list of installed applications and stops at the first whose package name
	 * equals either resource string; false when none does.
	 */
	public static boolean hasBetaOrPaidPackage(Context context)
	{
	    String betaPackage = context.getString(R.string.betaPackage);
	    String paidPackage = context.getString(R.string.paidPackage); 
		
	    boolean foundPackage = false;
	    for(ApplicationInfo tempPackage : context.getPackageManager().getInstalledApplications(0))
	    {
	        if(tempPackage.packageName.equals(betaPackage) || tempPackage.packageName.equals(paidPackage))
	        {
	        	foundPackage = true;
	        	break;
	        }
	    }

	    return foundPackage;
	}
	
	/**
	 * Where the default-preferences string ServerUrl is set, it takes the place of the scheme and
	 * host of url, so the app can be pointed at another server.
	 */
	public static String serverUrl(Context context, String url)
	{
		// url must have a slash after its host; with none, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		String server = PreferenceManager.getDefaultSharedPreferences(context).getString("ServerUrl", "");
		if(server.equals(""))
		{
			return url;
		}
		// The path starts at the first slash after "scheme://host". For example, ServerUrl
		// "http://127.0.0.1:8123" turns "https://data-server.example/php/api.php" into
		// "http://127.0.0.1:8123/php/api.php".
		return server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
	}
	
	/**
	 * When the id has comments this returns the stored inner map itself; otherwise it returns a
	 * new empty map that is not put into commentsByMonster.
	 */
	public HashMap getCommentsFor(String id)
	{
		if(commentsByMonster.containsKey(id))
			return commentsByMonster.get(id);
		else
			return new HashMap<String, ItemData>();
			
	}
	
	/**
	 * Steps run in a fixed order: monsters come before ascension data, events and the autocomplete
	 * lists, and events come before recommendations and scheduled events. Only currentEvents and
	 * upcomingEvents are cleared (and the berries, so that a reload does not list them twice);
	 * calling this again adds to every other collection.
	 */
	public void load()
	{
		loaded=false;
		
		long start = System.currentTimeMillis(); 
		long readStart = System.currentTimeMillis(); 
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Starting Load");
		
		// All ten lists are read before any processing, so later steps can cross-reference items
		// from any of them.
		ArrayList monsterList = loader.loadItems("Monsters");
		ArrayList eventList = loader.loadItems("Events");
		ArrayList eventTimes = loader.loadItems("ListedEvents"); 
		ArrayList berryList = loader.loadItems("Berries"); 
		ArrayList catalystList = loader.loadItems("Catalysts");
		ArrayList trackedEvents = loader.loadItems("MarkedEvents");
		ArrayList favoritedMonsters = loader.loadItems("MarkedMonsters");
		ArrayList newsList = loader.loadItems("News");
		ArrayList recomendList = loader.loadItems("Recommendations");
		ArrayList commentList = loader.loadItems("EventComments");
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "String data loaded to arrays in "+String.valueOf(System.currentTimeMillis() - readStart)+"ms");

		long newsStart = System.currentTimeMillis(); 
		
		// LOADING recommendations
		
		recommendationCount = recomendList.size();
		
		//LOADING news
		for(ItemData news : (ArrayList<ItemData>)newsList)
		{
			// A later news item with the same ID replaces the earlier one.
			String id = news.getString("ID");
			newsById.put(id, news);
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> set = sp.getStringSet("readNewsItems", new HashSet<String>());
		Iterator<String> it = set.iterator();
		Boolean needToRemove = false;
        
		// Drops read markers whose news ID is no longer loaded, so the stored set only names news
		// that still exists.
		while(it.hasNext())
		{
			String newsId = it.next();
			if(!newsById.containsKey(newsId))
			{
				Crashlytics.getInstance().core.log(Log.INFO, "DataManager.Load", "Removing from read news items: "+newsId);		//INFO 
				needToRemove = true;
				it.remove();
			}
		}
		
		if(needToRemove)
		{
			// Written back only when something was dropped; the key is removed before the trimmed
			// set is stored again.
			sp.edit().remove("readNewsItems").commit();
			sp.edit().putStringSet("readNewsItems", set).commit();
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "News loaded in "+String.valueOf(System.currentTimeMillis() - newsStart)+"ms");
		long trackedStart = System.currentTimeMillis(); 
		
		// LOADING tracked quests

		Iterator<ItemData> iterator = trackedEvents.iterator();
		int i =0;
		
		while(iterator.hasNext())
		{
			ItemData event = iterator.next();
			// See trackedQuests: the last marked event per base wins.
			String baseId = event.getString("Base");
			trackedQuests.put(baseId, event);
			i++;
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Tracked quests added in "+String.valueOf(System.currentTimeMillis() - trackedStart)+"ms");
		long favStart = System.currentTimeMillis(); 
		
		iterator = favoritedMonsters.iterator();
		i =0;
		
		while(iterator.hasNext())
		{
			ItemData monster = iterator.next();
			// Keyed by MonsterId, so the last marked entry per monster wins.
			String monsterId = monster.getString("MonsterId");
			favoritesByMonster.put(monsterId, monster);
			i++;
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Favorites added in "+String.valueOf(System.currentTimeMillis() - favStart)+"ms");

		// 2. LOADING berry
		berries.clear();
		iterator = berryList.iterator();
		
		long berryStart = System.currentTimeMillis(); 

		while(iterator.hasNext())
		{
			ItemData data = iterator.next();
			berries.add(data);
			
			Map values = data.stats;
			
			// Berries use the event rating stores, looked up by MonsterId, not the monster ones.
			String monsterInfo = eventPrefs.getString(data.getString("MonsterId"), "");
			
			if(monsterInfo != null || !monsterInfo.equals(""))
			{
				try
				{
					JSONObject obj;
					// An empty or malformed string makes the JSONObject constructor throw
					// JSONException, which is caught, so that item keeps no TotalScore, VoteCount
					// or AverageScore.
					obj = new JSONObject(monsterInfo);
					values.put("MonsterId", obj.getString("MonsterId"));
					values.put("TotalScore", obj.getString("TotalScore"));
					values.put("VoteCount", obj.getString("VoteCount"));
					// Float division, rounded half-up to one decimal: TotalScore "17" and
					// VoteCount "4" give 4.25, stored as "4.3".
					float rank =  ((float)Integer.parseInt(obj.getString("TotalScore"))) / Integer.parseInt(obj.getString("VoteCount"));
					values.put("AverageScore", new BigDecimal(Float.toString(rank)).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
				} 
				catch (JSONException e)
				{
					//Do nothing at the moment didn't get a score. 
				}
			}

			// UserScore is always set, to "0" when the user never scored the item.
			String userRank =  savedEventPrefs.getString(data.getString("MonsterId"), "0");
			values.put("UserScore", userRank);
		
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Berries added in "+String.valueOf(System.currentTimeMillis() - berryStart)+"ms");

		// 3. LOADING catalysts
		
		long catalystStart = System.currentTimeMillis(); 
		
		iterator = catalystList.iterator();
		
		while(iterator.hasNext())
		{
			ItemData data = iterator.next();
			String id = data.getString("ID");
			catalystsById.put(id, data);
			
			// Schedule is a comma-separated list of weekday indexes: "1, 4" puts the catalyst on
			// Monday and Thursday, and trim removes the spaces before parsing.
			String schedule = data.getString("Schedule");
			String[] splitSchedule = schedule.split(",");
			for(String daySchedule :splitSchedule)
			{
				int dayIndex = Integer.parseInt(daySchedule.trim());
				String day = DataManager.weekdays[dayIndex];
				
				Map dayBuckets = catalystSchedule.get(day);
				Map dayCatalysts = (Map) dayBuckets.get("Catalyst");
				// Keyed by element, so a later catalyst with the same element on the same day
				// replaces the earlier one.
				dayCatalysts.put(data.getString("Element"), data);
			}
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Catalysts added in "+String.valueOf(System.currentTimeMillis() - catalystStart)+"ms");

		// 4. LOADING monsters
		
		long mobsStart = System.currentTimeMillis(); 
		
		iterator = monsterList.iterator();		
		// Monsters read their ratings from these Rankings stores, separate from the event stores
		// used for berries and events.
		SharedPreferences rankingPrefs = context.getSharedPreferences("Rankings",Context.MODE_MULTI_PROCESS);
		SharedPreferences savedRankingPrefs = context.getSharedPreferences("SavedUserRankings",Context.MODE_MULTI_PROCESS);
		
		while(iterator.hasNext())
		{
			ItemData data = iterator.next();
			String id = data.getString("MonsterId");
			Map values = data.stats;
			
			String monsterInfo = rankingPrefs.getString(data.getString("MonsterId"), "");
			
			if(monsterInfo != null || !monsterInfo.equals(""))
			{
				try
				{
					JSONObject obj;
					obj = new JSONObject(monsterInfo);
					values.put("MonsterId", obj.getString("MonsterId"));
					values.put("TotalScore", obj.getString("TotalScore"));
					values.put("VoteCount", obj.getString("VoteCount"));
					float rank =  ((float)Integer.parseInt(obj.getString("TotalScore"))) / Integer.parseInt(obj.getString("VoteCount"));
					values.put("AverageScore", new BigDecimal(Float.toString(rank)).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
				} 
				catch (JSONException e)
				{
					//Do nothing at the moment didn't get a score. 
				}
			}
						
			String userRank =  savedRankingPrefs.getString(data.getString("MonsterId"), "0");
			values.put("UserScore", userRank);
			
			String ability = data.getString("Ability");
			// Values that are empty, "Not Found" or contain "/" are left out of the list.
			if(ability!=null &&  !ability.equals("") && !ability.equals("Not Found") && !ability.contains("/"))
			{
				StringBuilder builder = new StringBuilder(ability);
				// At most one size suffix is cut from the end: "Crit Up XL" and "Crit Up S" both
				// become "Crit Up", so sizes of one ability share a single entry.
				if(ability.endsWith(" S"))
				{
					builder.replace(ability.lastIndexOf(" S"), ability.lastIndexOf(" S")+2,"");
					ability = builder.toString();
				}
				else if(ability.endsWith(" M"))
				{
					builder.replace(ability.lastIndexOf(" M"), ability.lastIndexOf(" M")+2,"");
					ability = builder.toString();
				}
				else if(ability.endsWith(" L"))
				{
					builder.replace(ability.lastIndexOf(" L"), ability.lastIndexOf(" L")+2,"");
					ability = builder.toString();
				}
				else if(ability.endsWith(" XL"))
				{
					builder.replace(ability.lastIndexOf(" XL"), ability.lastIndexOf(" XL")+3,"");
					ability = builder.toString();
				}

				if(!abilities.contains(ability))
					abilities.add(ability);
			}
			
			// Gauge values go through the same suffix removal and into the same abilities list.
			ability = data.getString("Gauge");
			if(ability!=null &&  !ability.equals("") && !ability.equals("Not Found") && !ability.contains("/"))
			{
				StringBuilder builder = new StringBuilder(ability);
				if(ability.endsWith(" S"))
				{
					builder.replace(ability.lastIndexOf(" S"), ability.lastIndexOf(" S")+2,"");
					ability = builder.toString();
				}
				else if(ability.endsWith(" M"))
				{
					builder.replace(ability.lastIndexOf(" M"), ability.lastIndexOf(" M")+2,"");
					ability = builder.toString();
				}
				else if(ability.endsWith(" L"))
				{
					builder.replace(ability.lastIndexOf(" L"), ability.lastIndexOf(" L")+2,"");
					ability = builder.toString();
				}
				else if(ability.endsWith(" XL"))
				{
					builder.replace(ability.lastIndexOf(" XL"), ability.lastIndexOf(" XL")+3,"");
					ability = builder.toString();
				}

				if(!abilities.contains(ability))
					abilities.add(ability);
			}

			ability = data.getString("Class");
			if(ability!=null &&  !ability.equals("") && !ability.equals("Not Found") && !ability.contains("/") && !classes.contains(ability))
			{
				classes.add(ability);
			}

			// Unlike Class, an Element containing "/" is still added.
			ability = data.getString("Element");
			if(ability!=null &&  !ability.equals("") && !ability.equals("Not Found") && !elements.contains(ability))
			{
				elements.add(ability);
			}
			
			// A later row with the same MonsterId replaces the earlier one.
			monstersById.put(id, data);
		}
		
        Crashlytics.getInstance().core.log(Log.INFO, "DataManager.Load", "All Mobs Size: "+ monstersById.size());			//INFO 

		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Monsters added in "+String.valueOf(System.currentTimeMillis() - mobsStart)+"ms");

		// 5. LOADING ascmats, variants
		
		long varStart = System.currentTimeMillis(); 
		
		// Runs only after every monster is in monstersById, because it follows Base ids and
		// material ids to other monsters.
		Set<Entry<String, ItemData>> set1 = monstersById.entrySet();
		Iterator it1 = set1.iterator();

		
		while(it1.hasNext())
		{
			Entry<String, ItemData> monsterE = (Entry<String, ItemData>) it1.next();

			ItemData monster = monsterE.getValue();
			// Evo and Asc forms take their base monster's Name into their name field; an Evo also
			// sets the base's tag and baseId to point at itself.
			if(monster.getString("Form").equals("Evo") || monster.getString("Form").equals("Asc") )
			{
				String baseId = monster.getString("Base");
				ItemData baseMonster = monstersById.get(baseId);

				if(monster.getString("Form").equals("Evo"))
				{
					baseMonster.tag = monster.getString("Name");
					baseMonster.baseId = monster.getString("MonsterId");
				}
				monster.name = baseMonster.getString("Name");
			}
			
			String mats = monster.getStringOrDefault("AscMat", ""); 
			
			if(mats==null || mats.equals(""))
			{
				continue;
			}
			
			// Blocks are split on "/". With more than one block, each block opens with a variant
			// id: "12,40,40/13,41" maps the name of 12 to {name of 40: 2} and the name of 13 to
			// {name of 41: 1}.
			String[] typeBlocks = mats.split("/");
			
			HashMap ascMatMap = new HashMap();
			
			for(String block : typeBlocks)
			{
				int blockIndex = 0;
				String[] materials = block.split(",");
				if(materials.length==0)
				{
					continue;
				}
				
				String variantName = "";
				if(typeBlocks.length>1)
				{
					// first entry of each block is the variant id
					String id = materials[0];
					variantName = monstersById.get(id).getString("Name");
					monster.variantIds.add(id);
					blockIndex=1;
				}
				else
				{
					// With a single block, every Asc monster sharing this monster's Base is added
					// to variantIds, and variantName ends as the last one met in HashMap order, or
					// "" when none matches.
					Set<Entry<String, ItemData>> set2 = monstersById.entrySet();
					Iterator it2 = set2.iterator();
					
					while(it2.hasNext())
					{
						try
						{
							Entry<String, ItemData> variantE = (Entry<String, ItemData>) it2.next();
				       
							String _id = variantE.getKey();
							ItemData variant = variantE.getValue();
							
							if(variant.getString("Form").equals("Asc") && monster.getString("Base").equals(variant.getString("Base")))
							{
								variantName = variant.getString("Name");
								monster.variantIds.add(_id);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}	
				}
				
				Map matMap = new HashMap();
				for(int matIndex=blockIndex;matIndex<materials.length;matIndex++)
				{
					String id = materials[matIndex];
					ItemData mat = monstersById.get(id);
					
					// Material ids that are not loaded, or whose values are null, are skipped
					// without counting.
					if(mat==null||mat.values==null)
						continue;
					
					// For a Base monster, each material records this monster's Name to MonsterId
					// in its extraValues.
					if(monster.getString("Form").equals("Base"))
					{
						mat.extraValues.put(monster.getString("Name"), monster.getString("MonsterId"));
					}
					if(mat ==null)
					{
						Crashlytics.getInstance().core.log(Log.INFO, "DM", "can not find mob with id of "+id);
						continue;
					}
					
					String name = mat.getString("Name");
					// Repeated material ids are counted by material name, as in the 40,40 example
					// above.
					if(matMap.containsKey(name))
					{
						int count = (Integer)matMap.get(name);
						matMap.put(name, ++count);
					}
					else
					{
						matMap.put(name, 1);
					}
				}
				
				// Keyed by variant name, so two blocks resolving to the same name leave only the
				// later counts.
				ascMatMap.put(variantName, matMap);
			}
			
			monster.setNestedData(ascMatMap);
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Ascmats added in "+String.valueOf(System.currentTimeMillis() - varStart)+"ms");

		// 6. LOADING events
		
		long eventStart = System.currentTimeMillis(); 

		iterator = eventList.iterator();
		while(iterator.hasNext())
		{
			ItemData data = iterator.next();
			
			String id = data.getString("MonsterId");
			Map values = data.stats;
			String monsterId = data.getString("MonsterId");
			String eventType = data.getString("EventType");
	
			// Rows with no usable EventType or MonsterId, or whose monster is not loaded, are left
			// out of every event map.
			if(eventType == null || eventType.equals("") || eventType.equals("Not Found") || monsterId == null || monsterId.equals("") || monsterId.equals("Not Found"))
				continue;
	
			ItemData monster = null;
			try
			{
				monster = monstersById.get(monsterId);
				if(monster == null)
				{
					continue;
				}
			}
			catch (Exception ex)
			{
				continue;
			}
			
			if(eventType == null)
			{
				continue;
			}
			
			if(eventType.equals("Savage"))
			{
				savageEvents.put(id,data);
			}
			else if(eventType.equals("Extreme"))
			{
				extremeEvents.put(id, data);
			}
			else if(eventType.equals("Impossible"))
			{
				impossibleEvents.put(id, data);
			}

			eventsById.put(id, data);

			// Same rating merge as for berries, from the event rating stores.
			String monsterInfo = eventPrefs.getString(data.getString("MonsterId"), "");
			
			if(monsterInfo != null ||  !monsterInfo.equals("") )
			{
				try
				{
					JSONObject obj;
					obj = new JSONObject(monsterInfo);
					values.put("MonsterId", obj.getString("MonsterId"));
					values.put("TotalScore", obj.getString("TotalScore"));
					values.put("VoteCount", obj.getString("VoteCount"));
					float rank =  ((float)Integer.parseInt(obj.getString("TotalScore"))) / Integer.parseInt(obj.getString("VoteCount"));
					values.put("AverageScore", new BigDecimal(Float.toString(rank)).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
				} 
				catch (JSONException e)
				{
					//Do nothing at the moment didn't get a score. 
				}
			}
			
			String userRank =  savedEventPrefs.getString(data.getString("MonsterId"), "0");
			values.put("UserScore", userRank);
		}
		
        Crashlytics.getInstance().core.log(Log.INFO, "DataManager.Load", "All Events Size: "+ eventsById.size());			//INFO
        Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Events added in "+String.valueOf(System.currentTimeMillis() - eventStart)+"ms");
		
		// 7. LOADING recommendations
		
		long recommendStart = System.currentTimeMillis(); 
		
		iterator = recomendList.iterator();

		while(iterator.hasNext())
		{
			ItemData data = iterator.next();
			String questMonsterId = data.getString("QuestMonsterId");
			String suggestedMonsterId = data.getString("SuggestedMonsterId");
			String score = data.getString("TotalScore");
			
			// ids 9000-9020 are berries rather than events
			if(Integer.parseInt(questMonsterId) >= 9000 && Integer.parseInt(questMonsterId) <= 9020)
			{
				// A berry row attaches the score to every berry with that MonsterId. Every other
				// row goes to its event, and is skipped when that event was not loaded.
				for(ItemData berry : berries)
				{
					if(berry.getString("MonsterId").equals(questMonsterId))
					{
						// relatedData maps the suggested monster id to its TotalScore string, so a
						// later row for the same pair overwrites the earlier score.
						berry.relatedData.put(suggestedMonsterId, score);	
					}
				}
			}
			else 
			{
				ItemData event = eventsById.get(questMonsterId);
				if(event != null)
					event.relatedData.put(suggestedMonsterId, score);
			}
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Event recommendations added in "+String.valueOf(System.currentTimeMillis() - recommendStart)+"ms");

		// 8. LOADING scheduled events
		
		long eventTimesStart = System.currentTimeMillis(); 
		
		// Only these two are cleared; listedEventsById keeps listings from earlier loads.
		currentEvents.clear();
		upcomingEvents.clear();
		
		iterator = eventTimes.iterator();
		while(iterator.hasNext())
		{
			ItemData data = iterator.next();
			
			String id = data.getString("ID");
			String eventId = data.getString("EventId");
	
			// Start and end are compared with System.currentTimeMillis, so both are epoch
			// milliseconds.
			long startTime = data.getLong("StartTime");
			long endTime = data.getLong("EndTime");
			
			ItemData templateOriginal = eventsById.get(eventId);
			if(templateOriginal!=null)
			{
				// The listing is filled from its template event through copyFrom before it is
				// stored.
				data.copyFrom(templateOriginal);
				listedEventsById.put(id, data);
				
				long now = System.currentTimeMillis();
				// With start 1000 and end 2000, now 1500 is current, now 500 is upcoming, and now
				// 2500 is neither but stays in listedEventsById. Now equal to start counts as
				// current because that test comes first.
				if(now >= startTime && now <= endTime)
				{
					// The TreeMaps order listing IDs as strings, so "10" sorts before "9".
					currentEvents.put(id, data);
				}
				else if(now <= startTime)
				{
					upcomingEvents.put(id, data);
				}
			}
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Event times added in "+String.valueOf(System.currentTimeMillis() - eventTimesStart)+"ms");
		
		// 9. LOADING event comments
		
		long commentStart = System.currentTimeMillis(); 
		
		iterator = commentList.iterator();
		String monsterId = "";
		String commentId = "";
		while(iterator.hasNext())
		{
			ItemData data = iterator.next();
			
			// Comments are grouped by QuestMonsterId, then by their own ID, so a repeated comment
			// ID replaces the earlier one.
			monsterId = data.getString("QuestMonsterId");	
			commentId = data.getString("ID");
			if(commentsByMonster.containsKey(monsterId))
			{
				HashMap commentsById = commentsByMonster.get(monsterId);
				if(commentsById == null)
				{
					commentsById = new HashMap<String, ItemData>();
					Crashlytics.getInstance().core.log(Log.INFO, "dm load", "orochi exists but had to create new hashmap");
				}
				commentsById.put(commentId, data);
				Crashlytics.getInstance().core.log(Log.INFO, "dm load", "orochi exists and adding comment "+commentId);
			}
			else
			{
				HashMap commentsById = new HashMap<String, ItemData>();
				commentsById.put(commentId, data);
				commentsByMonster.put(monsterId, commentsById);
				if(monsterId.equals("680"))
					Crashlytics.getInstance().core.log(Log.INFO, "dm load", "creating new map for orochi and adding comment "+commentId);
			}
		}
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Event comments added in "+String.valueOf(System.currentTimeMillis() - commentStart)+"ms");
		
		long autoCompleteStart = System.currentTimeMillis(); 
		
		// Names go in as a set, so monsters sharing a Name give one entry.
		Editor autoComplete = context.getSharedPreferences("AutoCompleteNames",Context.MODE_MULTI_PROCESS).edit();
		Collection<ItemData> mobs =	monstersById.values();
		ArrayList<String> monsterNames = new ArrayList();
		for(ItemData mon : mobs)
		{
			monsterNames.add(mon.getString("Name"));
		}
		
		autoComplete.putStringSet("monsterNames", new HashSet(monsterNames));
		// commit writes synchronously, so the lists are stored before load returns.
		autoComplete.commit();
		
		autoComplete = context.getSharedPreferences("AutoCompleteNamesWithForms",Context.MODE_MULTI_PROCESS).edit();
		mobs =	monstersById.values();
		ArrayList<String> monsterNamesWithForms = new ArrayList();
		for(ItemData mon : mobs)
		{
			// Only non-Base forms are listed, as "Name (Form)", such as "Name (Evo)".
			if(!mon.getString("Form").equals("Base"))
			{
				monsterNamesWithForms.add(mon.getString("Name") +" ("+mon.getString("Form")+")");
			}
		}
		
		autoComplete.putStringSet("monsterNamesWithForms", new HashSet(monsterNamesWithForms));
		autoComplete.commit();
		
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Autocomplete lists created in "+String.valueOf(System.currentTimeMillis() - autoCompleteStart)+"ms");
		Crashlytics.getInstance().core.log(Log.INFO, "DataManager", "Load Completed in "+String.valueOf(System.currentTimeMillis() - start)+"ms at "+String.valueOf(System.currentTimeMillis()));
	}	
	
	/**
	 * When loaded, c runs at once on the caller's thread, then each queued callback goes to its
	 * own DelegatingAsyncTask wrapped in LoadTaskCallback, whose onResultReady calls onAction, and
	 * the queue is emptied. When not loaded, only a non-null c is queued.
	 */
	public void runWhenReady(ActionCallback c)
	{
		if(pendingTasks!=null)
		{
			if(loaded)
			{
				if(c!=null)
				{
					c.onAction();
				}
				for(Object pTask :pendingTasks)
				{
					ActionCallback pCallback =(ActionCallback)pTask;
					if(pCallback!=null)
					{
						new DelegatingAsyncTask(context, new LoadTaskCallback(this, pCallback)).execute();
					}
				}
				pendingTasks.clear();
			}
			else
			{
				if(c!=null)
				{
					pendingTasks.add(c);
					Crashlytics.getInstance().core.log(Log.INFO, "DataManager.OnReady", "Adding task to que");					//INFO 
				}
			}
		}
	}
	/**
	 * Linear scan with exact, case-sensitive equals; returns the first match in HashMap order, or
	 * null when there is none.
	 */
	public ItemData getMonsterByName(String name) 
	{
		Set<Entry<String, ItemData>> set = monstersById.entrySet();
		Iterator it1 = set.iterator();
		
		while(it1.hasNext())
		{
	           Entry<String, ItemData> monster = (Entry<String, ItemData>) it1.next();
	           
	           String _id = monster.getKey();
	           ItemData mob = monster.getValue();
	           
	           if(mob.getString("Name").equals(name))
	        	   return mob;
		}
		return null;
	}
	
	/**
	 * Same check as the static hasBetaOrPaidPackage, using the context given to the constructor.
	 */
	public boolean hasBetaOrPaidPackage()
	{
	    String betaPackage = context.getString(R.string.betaPackage);
	    String paidPackage = context.getString(R.string.paidPackage); 
		
	    boolean foundPackage = false;
	    for(ApplicationInfo tempPackage : context.getPackageManager().getInstalledApplications(0))
	    {
	        if(tempPackage.packageName.equals(betaPackage) || tempPackage.packageName.equals(paidPackage))
	        {
	        	foundPackage = true;
	        	break;
	        }
	    }

	    return foundPackage;
	}
		
	/**
	 * Same scan as getMonsterByName but returns the key, or "0" when no monster has that name.
	 */
	public String getMonsterIdByName(String name) 
	{
		Set<Entry<String, ItemData>> set = monstersById.entrySet();
		Iterator it1 = set.iterator();
		
		while(it1.hasNext())
		{
	           Entry<String, ItemData> monster = (Entry<String, ItemData>) it1.next();
	           
	           String _id = monster.getKey();
	           ItemData data = monster.getValue();
	           
	           if(data.getString("Name").equals(name))
	        	   return _id;
		}
		return "0";
	}
	
	/**
	 * Each day gets fresh "Berry" and "Catalyst" maps, so no two days share a bucket.
	 */
	public HashMap createDayBuckets()
	{
		HashMap dayBuckets = new HashMap();
		
		dayBuckets.put("Berry", this.createEmptyMap());
		dayBuckets.put("Catalyst", this.createEmptyMap());
		
		return dayBuckets;
	}
	
	/**
	 * Falls back to the id itself when the monster is missing or its Name is null or empty; a
	 * missing monster makes getString throw, which the catch logs before the fallback.
	 */
	public String getMonsterName(String id)
	{
		ItemData Monster = monstersById.get(id);
		
		if(Monster==null)
			Crashlytics.getInstance().core.log(Log.INFO, "DM.getMonsterName", "getMonsterName() Failed id = "+id);				//INFO

		String name = "";
		try
		{
			name = Monster.getString("Name");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Crashlytics.getInstance().core.log(Log.INFO, "DM.getMonsterName", "getMonsterName() Failed id = "+id);
		}
		
		if(name == null || name.equals(""))
			name = id;
		
		return name;
	}
	
	public HashMap createEmptyMap()
	{
		return new HashMap();
	}
	
	
	/**
	 * Orders every listed event by StartTime, using KeyedSortComparator over listedEventsById, and
	 * returns the first of the given EventType whose EndTime has not passed, whether it is running
	 * or still to come; null when there is none.
	 */
	public ItemData getActiveEvent(String eventType)
	{
		TreeMap sorted_map = new TreeMap(new KeyedSortComparator(listedEventsById,"StartTime"));
		sorted_map.putAll(listedEventsById);
		
		Set<Entry<String, ItemData>> set = sorted_map.entrySet();
		Iterator it = set.iterator();
		
		while(it.hasNext())
		{
			Entry<String, ItemData> eventEntry = (Entry<String, ItemData>) it.next();
			String id = eventEntry.getKey();
			ItemData event = eventEntry.getValue();
			
			if(event.getLong("EndTime")>=System.currentTimeMillis() && event.getString("EventType").equals(eventType))
			{
				return event;
			}
		}
		return null;
	}
}
