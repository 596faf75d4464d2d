/*
 * Posts the user id, the command and the locally stored table versions to a server on a background
 * thread, then parses the JSON reply and writes each section it finds into its own
 * SharedPreferences file. doInBackground calls fetchData, which reads the reply with readStream
 * and hands it to saveLocalData. saveLocalData records each stored section in updatedTables and
 * then starts NewDataNotificationService. onPostExecute passes the new-data flag, the stored
 * DbAppVersion and that list to the listener on the main thread. Table versions saved from one
 * reply are sent with the next request, and responseType and rankingsSaved are static, so all
 * tasks share them.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.services.NewDataNotificationService;
import com.jaldafen.patrick.mscompanion.storage.DataManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This DataFetch Class takes as input a UserId and a FetchType (command)
 */
public class DataFetchTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Each task keeps its own user, command, context, listener and table list, so a new task leaves
     * those of a task still running alone.
     */
    int userId;
    Context context;
    String command;
    /**
     * Static and shared by every task: holds the responseType of the latest reply saved, or "JSON
     * Parse error" when that reply had none.
     */
    static String responseType = "Default";

    /**
     * Filled in the order sections are found in saveLocalData; the same list object is handed to
     * the listener, and it stays empty if the request fails before saveLocalData runs.
     */
    ArrayList updatedTables;

    /**
     * Called from onPostExecute, so the listener runs on the main thread.
     */
    DataFetchListener callback;
    /**
     * Static; set to true once a reply's rankings array has been fully stored, and no code here
     * sets it back to false.
     */
    static boolean rankingsSaved = false;

    public DataFetchTask(Context context, int requestingId, String requestCommand, DataFetchListener listener){
        this.context = context;
        userId = requestingId;
        command = requestCommand;
        callback = listener;
        updatedTables = new ArrayList();
    }

    /*
    Return a serialized information string
     */
    private String readStream(InputStream is) {
        // readLine strips line terminators, so the lines are joined with nothing between them
        // before the text is parsed as JSON.
        StringBuffer stringBuf = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuf.append(str);
            }
        } catch (IOException e) {
            // On a read failure the text gathered so far is still returned; if that is not a whole
            // JSON object, the JSONObject constructor in fetchData throws and the fetch reports
            // false.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuf.toString();
    }

    /**
     * An empty or null current value counts as unchanged, even if prev holds data. For example,
     * prev "" and current "[]" give true, while prev "[1]" and current "" give false. prev must
     * not be null; the caller's getString default of "" keeps that true.
     */
    private static boolean hasChanged(String prev, String current){
        if(current == null || current.equals(""))
            return false;
        else if(!prev.equals(current))
            return true;
        else
            return false;
    }

    /**
     * Each section has its own try block, so a missing key, or a value of the wrong JSON type,
     * skips only that section and leaves its previously stored data in place.
     */
    public void saveLocalData(JSONObject json){

        Crashlytics.getInstance().core.log(Log.INFO, "Fetch_SaveLocal()", json.toString());

        try {
            responseType = json.getString("responseType");
        } catch (Exception e) {
            responseType = "JSON Parse error";
        }

        /*
        Flags stored in "NewData" tell the new data service which data changed
         */
        Long lastUpdate = System.currentTimeMillis();
        // The ListedEvents and News flags in this file are set on every call, to true or false.
        // The other sections set no flag here.
        SharedPreferences newData = context.getSharedPreferences("NewData", Context.MODE_MULTI_PROCESS);

        try {
            SharedPreferences user = context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS);
            // If appVersion is absent, getInt throws and DbAppVersion keeps whatever an earlier
            // reply stored. reportResult reads it with a default of 0.
            int dbAppVersion = json.getInt("appVersion");
            user.edit().putInt("DbAppVersion", dbAppVersion).apply();
        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain App version and/or db version");
        }

        try {
            SharedPreferences user = context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS);

            JSONObject userData = json.getJSONObject("user");
            user.edit().putString("User", userData.toString())
                    .putLong("LastUpdate", lastUpdate)
                    .apply();

        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'user'");
        }

        try {
            SharedPreferences events = context.getSharedPreferences("Events", Context.MODE_MULTI_PROCESS);
            JSONArray eventsArray = json.getJSONArray("events");

            events.edit().putString("Events", eventsArray.toString())
                    .putLong("LastUpdate", lastUpdate)
                    .apply();

            // The table name is added only after the write is queued, so the list names only
            // sections this reply contained.
            updatedTables.add("Events");

        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'events'");
        }

        try {
            SharedPreferences monsters = context.getSharedPreferences("Monsters", Context.MODE_MULTI_PROCESS);
            JSONArray monstersArray = json.getJSONArray("monsters");
            monsters.edit().putString("Monsters", monstersArray.toString())
                    .putLong("LastUpdate", lastUpdate).apply();

            updatedTables.add("Monsters");

        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'monsters'");
        }

        try {
            SharedPreferences events = context.getSharedPreferences("Events", Context.MODE_MULTI_PROCESS);
            // The stored string must be read and compared before it is overwritten below. If the
            // order were reversed, hasChanged would always see equal strings and report false.
            JSONArray eventsArray = json.getJSONArray("listedEvents");

            String storedListedEvents = events.getString("ListedEvents", "");
            String newListedEvents = eventsArray.toString();

            boolean listedEventsNew = hasChanged(storedListedEvents, newListedEvents);

            newData.edit().putBoolean("ListedEvents", listedEventsNew).apply();
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch", "Were Listed Events new: " + listedEventsNew);

            events.edit().putString("ListedEvents", eventsArray.toString())
                    .putLong("LastUpdate", lastUpdate)
                    .apply();

            updatedTables.add("ListedEvents");

        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'listedEvents'");
            // A reply without listedEvents clears the flag, so a flag set by an earlier fetch is
            // not reported again.
            newData.edit().putBoolean("ListedEvents", false).apply();
        }

        try {
            SharedPreferences berries = context.getSharedPreferences("Berries", Context.MODE_MULTI_PROCESS);
            JSONArray berriesArray = json.getJSONArray("berries");
            berries.edit().putString("Berries", berriesArray.toString())
                    .putLong("LastUpdate", lastUpdate)
                    .apply();

            updatedTables.add("Berries");

        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'berries'");
        }

        try {
            SharedPreferences catalysts = context.getSharedPreferences("Catalysts", Context.MODE_MULTI_PROCESS);
            JSONArray catalystsArray = json.getJSONArray("catalysts");
            catalysts.edit().putString("Catalysts", catalystsArray.toString())
                    .putLong("LastUpdate", lastUpdate)
                    .apply();

            updatedTables.add("Catalysts");

        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'catalysts'");
        }

        try {
            SharedPreferences news = context.getSharedPreferences("News", Context.MODE_MULTI_PROCESS);
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            JSONArray newsArray = json.getJSONArray("news");
            news.edit().putString("News", newsArray.toString())
                    .putLong("LastUpdate", lastUpdate)
                    .apply();

            // Unlike ListedEvents, any reply carrying a news array marks news as unread and new,
            // even if its content matches what is already stored.
            defaultPreferences.edit().putBoolean("NewsIconUnread", true).apply();
            newData.edit().putBoolean("News", true).apply();

            updatedTables.add("News");

        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'catalysts'");
            newData.edit().putBoolean("News", false).apply();
        }

        try{
            SharedPreferences lineups = context.getSharedPreferences("LineGroups", Context.MODE_MULTI_PROCESS);
            JSONArray lineupArray = json.getJSONArray("lineGroups");
            lineups.edit().putString("LineGroups", lineupArray.toString())
                    .putLong("LastUpdate", lastUpdate).apply();

            updatedTables.add("LineGroups");

        } catch (JSONException e){
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'lineGroups'");
        }

        try {
            SharedPreferences rankings = context.getSharedPreferences("Rankings", Context.MODE_MULTI_PROCESS);
            // Each ranking is stored under its MonsterId, so ids absent from this reply keep their
            // older entries. If one entry lacks MonsterId, the loop stops with the earlier entries
            // already written, and the table name and rankingsSaved are left unchanged.
            JSONArray rankingsArray = json.getJSONArray("rankings");

            for(int i=0; i < rankingsArray.length(); i++) {
                JSONObject ranking = rankingsArray.getJSONObject(i);
                rankings.edit().putString(ranking.getString("MonsterId"), ranking.toString()).apply();
            }

            updatedTables.add("Monster Rankings");
            rankingsSaved = true;
        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'rankings'");
        }

        try {
            SharedPreferences rankings = context.getSharedPreferences("EventRankings", Context.MODE_MULTI_PROCESS);
            // The same per-MonsterId storage as rankings, but in the EventRankings file and
            // without setting rankingsSaved.
            JSONArray rankingsArray = json.getJSONArray("eventRankings");

            for(int i=0; i < rankingsArray.length(); i++) {
                JSONObject ranking = rankingsArray.getJSONObject(i);
                rankings.edit().putString(ranking.getString("MonsterId"), ranking.toString()).apply();
            }

            updatedTables.add("Event Rankings");
        } catch (JSONException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'event rankings'");
        }

        try {
            SharedPreferences recommendationsList = context.getSharedPreferences("Recommendations", Context.MODE_MULTI_PROCESS);
            JSONArray recommendationsArray = json.getJSONArray("recommendations");
            // Recommendations and EventComments are stored without a LastUpdate time, unlike the
            // sections above.
            recommendationsList.edit().putString("Recommendations", recommendationsArray.toString()).apply();

            updatedTables.add("Recommendations");
        } catch (Exception e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'event suggestions'");
        }

        try {
            SharedPreferences commentList = context.getSharedPreferences("EventComments", Context.MODE_MULTI_PROCESS);
            JSONArray commentArray = json.getJSONArray("eventComments");
            commentList.edit().putString("EventComments", commentArray.toString()).apply();

            updatedTables.add("EventComments");
        } catch (Exception e) {
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch.SaveLocalData", "Server Response Did Not Contain 'event comments'");
        }

        try {
            // All twelve version keys are read inside one builder chain. If any one is missing,
            // getString throws before apply, so none are saved and the previous versions are sent
            // again on the next fetch.
            JSONObject tableVersions = json.getJSONObject("databaseTableVersions");
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            defaultPreferences.edit().putString("appVersion", tableVersions.getString("AppVersion"))
                                     .putString("monstersTableVersion", tableVersions.getString("MONSTERS"))
                                     .putString("eventsTableVersion", tableVersions.getString("EVENTS"))
                                     .putString("eventTimesTableVersion", tableVersions.getString("EVENT_TIMES"))
                                     .putString("berriesTableVersion", tableVersions.getString("BERRIES"))
                                     .putString("lineTableVersion", tableVersions.getString("LINE"))
                                     .putString("catalystsTableVersion", tableVersions.getString("CATALYSTS"))
                                     .putString("eventRatingsTableVersion", tableVersions.getString("EVENT_RATINGS"))
                                     .putString("monsterRatingsTableVersion", tableVersions.getString("MONSTER_RATINGS"))
                                     .putString("newsTableVersion", tableVersions.getString("NEWS"))
                                     .putString("recommendationsTableVersion", tableVersions.getString("EVENT_SUGGESTIONS"))
                                     .putString("eventCommentsTableVersion", tableVersions.getString("EVENT_COMMENTS"))
                                     .apply();

            updatedTables.add("Table Versions Data");
        } catch (JSONException e) {
        }

        Crashlytics.getInstance().core.log(Log.INFO, "Fetch", "Save Data Finished");

        // Start the service that notifies about new data
        Intent newDataService = new Intent(context, NewDataNotificationService.class);
        // Started after all the writes have been queued, and started even when the reply contained
        // no recognised section.
        context.startService(newDataService);
    }

    /*
      Posts the user id, the command and the local table versions to the server,
      saves the response and reports whether the server has new data.
    */
    protected Boolean fetchData(String... args) {

        try {

            // Build the URL
            URL url = new URL(DataManager.serverUrl(context, "https://data-server.example/php/api.php"));

            // LinkedHashMap keeps insertion order, so the parameters go into the body in the order
            // they are put here.
            Map<String, String> arguments = new LinkedHashMap<>();
            arguments.put("id", userId + "");

            arguments.put("command", command);

            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Versions never stored default to "0", so a first run sends "0" for every table.
            arguments.put("appVersion", defaultPreferences.getString("appVersion", "0"));
            arguments.put("monstersTableVersion", defaultPreferences.getString("monstersTableVersion", "0"));
            arguments.put("eventsTableVersion", defaultPreferences.getString("eventsTableVersion", "0"));
            arguments.put("eventTimesTableVersion", defaultPreferences.getString("eventTimesTableVersion", "0"));
            arguments.put("berriesTableVersion", defaultPreferences.getString("berriesTableVersion", "0"));
            arguments.put("lineTableVersion", defaultPreferences.getString("lineTableVersion", "0"));
            arguments.put("catalystsTableVersion", defaultPreferences.getString("catalystsTableVersion", "0"));
            arguments.put("eventRatingsTableVersion", defaultPreferences.getString("eventRatingsTableVersion", "0"));
            arguments.put("monsterRatingsTableVersion", defaultPreferences.getString("monsterRatingsTableVersion", "0"));
            arguments.put("newsTableVersion", defaultPreferences.getString("newsTableVersion", "0"));
            arguments.put("recommendationsTableVersion", defaultPreferences.getString("recommendationsTableVersion", "0"));
            arguments.put("eventCommentsTableVersion", defaultPreferences.getString("eventCommentsTableVersion", "0"));

            // Encode the parameters
            StringBuilder urlParameters = new StringBuilder();
            // Produces a body like "id=42&command=get+all&appVersion=0…": the separator is added
            // before every pair but the first, and URLEncoder turns spaces into '+'.
            for (Map.Entry<String, String> entry : arguments.entrySet()) {
                if (urlParameters.length() != 0)
                    urlParameters.append('&');
                urlParameters.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                urlParameters.append('=');
                urlParameters.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] postData = urlParameters.toString().getBytes("UTF-8");

            // Connect and get response
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is taken from the UTF-8 byte array, not from the string's character
            // count, so it matches the bytes written.
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            conn.setDoOutput(true);
            conn.getOutputStream().write(postData);

            // getInputStream completes the request and throws for an HTTP error status. That
            // exception is caught below, and the fetch reports false.
            String response = readStream(conn.getInputStream());
            Crashlytics.getInstance().core.log(Log.INFO, "Fetch", response);

            JSONObject json = new JSONObject(response);
            // The reply is saved before UpToDate is read, so its sections are stored even when the
            // server says the data is current.
            saveLocalData(json);

            Boolean isNewData;
            try {
                boolean UpToDate = json.getBoolean("UpToDate");

                Crashlytics.getInstance().core.log(Log.INFO, "Fetch_DoInBG", "response says database is up to date: " + UpToDate);
                isNewData = !UpToDate;
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply without UpToDate is treated as having no new data.
                isNewData = false;
            }

            return isNewData;

        } catch (Exception e) {
            // Any failure before saveLocalData, such as a network error, a bad URL or a reply that
            // is not JSON, stores nothing and reports false.
            return false;
        }
    }

    protected void reportResult(Boolean newDataStatus){

        // DbAppVersion defaults to 0 when no reply has ever included appVersion.
        SharedPreferences user = context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS);

        // Reports whether the server has new data, the app version stored from the server
        // and the list of updated tables
        callback.onFetchComplete(newDataStatus, user.getInt("DbAppVersion", 0), updatedTables);
    }

    @Override
    protected Boolean doInBackground(String... args) {
        return fetchData(args);
    }

    @Override
    protected void onPostExecute(Boolean AreNewChanges) {
        // Runs on the main thread after doInBackground, with the value returned by fetchData.
        reportResult(AreNewChanges);
    }
}
