/*
 * Runs a text search off the UI thread and then shows the results. The query is normalized once;
 * doInBackground scans every monster in dataManager.monstersById and every event in eventsById,
 * keeps each whose chosen fields contain the query, and orders them by MonsterId. onPostExecute
 * then, only while MainActivity is resumed, records the query in search history, hands the list to
 * the callback, fills the search bar and tip text, re-sorts by the saved sort method and swaps a
 * fresh adapter into the results list. The static helpers attach confirm-to-search listeners to a
 * view.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.fragments.MonsterpediaFragment;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class MonsterSearchTask extends AsyncTask<Void, Void, ArrayList>{
    /**
     * Default shared preferences, created once at class load, so MainActivity.context must be set
     * first; only the sort method is read from it here.
     */
    static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
    String query;
    SearchCallback callback;
    ArrayList monsterKeys;
    ArrayList eventKeys;
    JSONArray eventsJson;
    JSONArray monstersJson;
    String normalizedQuery;

    public MonsterSearchTask(String query, SearchCallback callback){
        this.query = query;
        // Lowercases and strips runs of characters other than ASCII letters, digits, underscore
        // and whitespace: "Ka-Bloom!" becomes "kabloom". The same step is applied to every
        // searched field.
        this.normalizedQuery = query.toLowerCase().replaceAll("[^\\w\\s]+", "");
        this.callback = callback;
        monsterKeys = new ArrayList();
        // Monster fields searched; eventKeys below lists the event fields.
        monsterKeys.add("MonsterId");
        monsterKeys.add("Name");
        monsterKeys.add("Base");
        monsterKeys.add("Class");
        monsterKeys.add("Ability");
        eventKeys = new ArrayList();
        eventKeys.add("MonsterId");
        eventKeys.add("Name");
        eventKeys.add("EventName");

        SharedPreferences events = MainActivity.context.getSharedPreferences(
                "Events", Context.MODE_MULTI_PROCESS);
        SharedPreferences monsters = MainActivity.context.getSharedPreferences(
                "Monsters", Context.MODE_MULTI_PROCESS);
        try {
            // new JSONArray of the "" default throws JSONException, which is only printed, so
            // either array stays null when nothing is stored.
            eventsJson = new JSONArray(
                    events.getString("Events", ""));
            monstersJson =  new JSONArray(
                    monsters.getString("Monsters", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers also set a SearchTouchListener, replacing any touch listener already on the
     * view.
     */
    public static void setLongClickSearch(View view, String query) {
        view.setOnLongClickListener(new SearchLongClickListener(query));
        view.setOnTouchListener(new SearchTouchListener());
    }

    public static void setClickSearch(View view, String query) {
        view.setOnClickListener(new SearchClickListener(query));
        view.setOnTouchListener(new SearchTouchListener());
    }

    protected ArrayList searchMonsters(Void... params){
        MainActivity.hideKeyboard();

        ArrayList monsterList = new ArrayList();
        ArrayList itemList = new ArrayList();
        // An empty normalized query, such as "!!!", returns an empty list without scanning
        // anything.
        if(!normalizedQuery.equals("")){
            for(Map.Entry<String, ItemData> entry: MainActivity.dataManager.monstersById.entrySet()){
                String monsterId = entry.getKey();
                ItemData monster = entry.getValue();
                for(String key : (ArrayList<String>) monsterKeys){
                    String data = monster.getString(key).toLowerCase().replaceAll("[^\\w\\s]+", "");
                    // Wrapping in .* with DOTALL makes matches() a substring test; normalization
                    // leaves no regex metacharacters, so the query matches literally.
                    Matcher m = Pattern.compile(".*" + normalizedQuery +
                            ".*", Pattern.DOTALL).matcher(data);
                    if (m.matches()) {
                        // An item matching on several fields is added once; contains is a linear
                        // scan.
                        if(!itemList.contains(monster)){
                            itemList.add(monster);
                        }
                    }
                }
            }
            // Events from eventsById join the same list, so the results mix monsters and events.
            for(Map.Entry<String, ItemData> entry: MainActivity.dataManager.eventsById.entrySet()){
                String eventId = entry.getKey();
                ItemData event = entry.getValue();
                for (String key : (ArrayList<String>) eventKeys) {
                    String data = event.getString(key).toLowerCase().replaceAll("[^\\w\\s]+", "");
                    Matcher m = Pattern.compile(".*" + normalizedQuery +
                            ".*", Pattern.DOTALL).matcher(data);
                    if (m.matches()) {
                        if(!itemList.contains(event)){
                            itemList.add(event);
                        }
                    }
                }
            }
            // Ascending MonsterId order, so monsters and events that share an id end up side by
            // side.
            Collections.sort(itemList, new MonsterIdComparator(this));
            for(ItemData item : (ArrayList<ItemData>) itemList){
                monsterList.add(item);
            }
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "AsyncSearch", monsterList.size() + " results found in search");
        }
        return monsterList;
    }

    protected void showResults(ArrayList result){
        // If the activity is not resumed, the results are dropped and nothing, not even history,
        // is written.
        if(MainActivity.resumed){
            if(result != null){
                SharedPreferences searchHistory = MainActivity.context.getSharedPreferences(
                        "SearchHistory", Context.MODE_MULTI_PROCESS);
                // History maps the query text to the time it was last run; repeating a query
                // overwrites its time.
                searchHistory.edit().putLong(query, System.currentTimeMillis()).apply();
                callback.onSearchResults(result, query);
            }else{
                callback.onSearchResults(result, query);
            }
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "ON TEXT CHANGE", "FIRED, Results found " + result.size());
            SearchFragment.searchBar.setText(query);
            // Shows the count with the query, e.g. "3 result(s) for 'fire'".
            SearchFragment.tipText.setText(result.size() + " result(s) for '" + query + "'");
            // Replaces the MonsterId order with the saved MonsterpediaSortMethod, defaulting to
            // "AverageScore"; the callback above was handed this same list object before the sort.
            Collections.sort(result, new MonsterSortComparator(
                    prefs.getString("MonsterpediaSortMethod",
                            "AverageScore")));
            // The results are copied into the shared MonsterpediaFragment.results list, and a new
            // adapter with setShowType(true) is swapped in, passing false so existing item views
            // are not removed first.
            MonsterpediaFragment.results.clear();
            MonsterpediaFragment.results.addAll(result);
            RecycleAdapter adapter = new RecycleAdapter(MonsterpediaFragment.results);
            adapter.setShowType(true);
            SearchFragment.resultsList.swapAdapter(adapter, false);
            // pendingSearchQuery holds the query set by the search confirm listeners and is cleared
            // once results are shown.
            MainActivity.pendingSearchQuery = null;
        }
    }

    /**
     * Worker-thread step; the list it returns goes to onPostExecute on the UI thread.
     */
    @Override
    protected ArrayList doInBackground(Void... params) {
        return searchMonsters(params);
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        showResults(result);
    }
}
