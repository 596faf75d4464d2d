package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's 1-10 rating of one monster, quest or berry to the vote server. On success it
 * shows a toast and stores the new vote, which the rating dialog reads back.
 */
public class RatingSubmitTask extends AsyncTask<String, Void, Boolean> {
    float score;
    ItemData item;
    String monsterId;
    /**
     * "monster" for monsters, "event" for quests and berries: the server keeps them in its
     * rankings and eventRankings.
     */
    String type;
    /**
     * Monsters keep their votes in SavedUserRankings, quests and berries in SavedUserEventRankings,
     * each under the MonsterId as a String; "0" means no vote yet.
     */
    SharedPreferences prefs;

    JSONObject response;

    public RatingSubmitTask(float score, ItemData item) {
        this.score = score;
        this.item = item;
        this.monsterId = item.getString("MonsterId");
        if (item.kind.equals("Monster")) {
            this.type = "monster";
            this.prefs = MainActivity.context.getSharedPreferences("SavedUserRankings", Context.MODE_MULTI_PROCESS);
        } else {
            this.type = "event";
            this.prefs = MainActivity.context.getSharedPreferences("SavedUserEventRankings", Context.MODE_MULTI_PROCESS);
        }
    }

    private String readStream(InputStream is) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    //returns the server's success flag, false if anything failed
    protected Boolean submitRating(String... user) {
        Boolean success = false;

        // The server keeps a total and a count per item: a first vote adds one vote and its score,
        // a changed vote only the difference. Example: stored 7 and new 9 sends rank 2, voteCountDiff 0.
        int previousVote = (int) Float.parseFloat(prefs.getString(monsterId, "0"));
        int rank = (int) score - previousVote;
        int voteCountDiff = previousVote == 0 ? 1 : 0;
        Crashlytics.getInstance().core.log(Log.INFO, "Submit Rating", monsterId + " (" + type + ") New: " + (int) score + " - old: " + previousVote + " = " + rank + " voteCountDiff: " + voteCountDiff);
        try {

            URL url = new URL(DataManager.serverUrl(MainActivity.context, "http://vote-server.example/php/api.php"));
            LinkedHashMap params = new LinkedHashMap();
            params.put("monsterId", monsterId);
            params.put("type", type);
            params.put("voteCountDiff", voteCountDiff);
            params.put("rank", rank);
            params.put("command", "rating");

            StringBuilder postData = new StringBuilder();
            for (Map.Entry<String, Object> param : (Set<Map.Entry<String, Object>>) params.entrySet()) {
                if (postData.length() != 0) postData.append('&');
                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append('=');
                postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            byte[] postDataBytes = postData.toString().getBytes("UTF-8");

            //Create connection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length",
                    String.valueOf(postDataBytes.length));
            connection.setDoOutput(true);

            //Send request
            connection.getOutputStream().write(postDataBytes);
            String resp = readStream(connection.getInputStream());
            Crashlytics.getInstance().core.log(Log.INFO, "SubmitRating: ", resp);
            try {
                JSONObject jsonResp = new JSONObject(resp);
                this.response = jsonResp;
                success = jsonResp.getBoolean("success");
            } catch (JSONException e) {
                success = false;
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    protected void onRatingResult(Boolean result) {
        if (result) {
            Toast.makeText(MainActivity.context, "Thank you for voting!", Toast.LENGTH_SHORT).show();

            // Stored only after success, so a failed submit keeps the old vote for the next diff.
            String vote = String.valueOf((int) score);
            prefs.edit().putString(monsterId, vote).apply();
            item.stats.put("UserScore", vote);
        } else {
            Toast.makeText(MainActivity.context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            if (response != null) {
                try {
                    String message = response.getString("message");
                    Crashlytics.getInstance().core.log(Log.INFO, "SubmitRating", "SUBMIT FAIL: " + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Crashlytics.getInstance().core.log(Log.INFO, "SubmitRating", "SUBMIT FAIL: JSON OBJECT CONVERSION FAIL");
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... user) {
        return submitRating(user);
    }

    protected void onPostExecute(Boolean result) {
        onRatingResult(result);
    }

}
