/*
 * Sends a user's up, down or retracted vote on a quest-and-monster pair to the server and records
 * it locally once the server accepts it. execute runs submitVoteRank in the background, which
 * compares the new vote with the one saved in SharedPreferences, posts the difference as a form
 * request and reads the server's success flag. onPostExecute then runs onVoteResult on the main
 * thread, which shows a toast, tints the arrow drawables and saves the new vote only on success.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;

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

public class SubmitVoteTask extends AsyncTask<String, Void, Boolean> {
    //params
    int vote;
    /**
     * voteDiff and previousVote are filled in by submitVoteRank; the constructor leaves them at 0.
     */
    int voteDiff;
    int previousVote;
    /**
     * Sent to the server unchanged as voteCountDiff.
     */
    int voteCountDiff;
    String questId;
    String monsterId;
    /**
     * Holds the last accepted vote for each pair under the key questId + monsterId.
     */
    SharedPreferences prefs;
    Drawable upArrow;
    Drawable downArrow;

    /**
     * Stays null unless the reply parsed as JSON; onVoteResult uses this to decide what to log.
     */
    JSONObject response;

    public SubmitVoteTask(int voteCountDiff, int vote, String questId, String monsterId,
                          SharedPreferences prefs, Drawable upArrow, Drawable downArrow) {
        this.vote = vote;
        this.voteCountDiff = voteCountDiff;
        this.questId = questId;
        this.monsterId = monsterId;
        this.prefs = prefs;
        this.upArrow = upArrow;
        this.downArrow = downArrow;
    }
    //vote values can be:
    //1 for vote up
    //-1 for vote down
    //0 for vote retracted
    //the rank sent is the difference between the new vote and the last vote stored for this quest and monster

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
    protected Boolean submitVoteRank(String... user) {
        Boolean success = false;

        // Reads 0 when no vote was saved for this pair, so a first vote sends its own value.
        previousVote = prefs.getInt(questId + monsterId, 0);
        if (previousVote != 0) {

        }
        // For example, a saved up vote (1) changed to down (-1) sends -2; retracting a saved down
        // vote sends 0 - (-1) = 1.
        voteDiff = vote - previousVote;
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Submit Suggestion Vote", "New: " + vote + " - old: " + previousVote + " = " + voteDiff + " voteCountDiff: " + voteCountDiff);
        try {

            // DataManager.serverUrl picks the address; any failure from here on falls to the outer
            // catch and returns false.
            URL url = new URL(DataManager.serverUrl(MainActivity.context, "http://vote-server.example/php/api.php"));
            LinkedHashMap params = new LinkedHashMap();
            // String concatenation turns a null id into the text "null" rather than failing.
            params.put("questId", ""+questId);
            params.put("monsterId", ""+monsterId);
            params.put("voteCountDiff", voteCountDiff);
            params.put("rank", voteDiff);
            params.put("command", "suggestion");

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
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "SubmitSuggestion: ", resp);
            try {
                JSONObject jsonResp = new JSONObject(resp);
                this.response = jsonResp;
                // A reply without a boolean success field throws JSONException and counts as a
                // failure, though response is already kept for logging.
                success = jsonResp.getBoolean("success");

            } catch (JSONException e) {
                success = false;
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Runs on the main thread through onPostExecute, so toasts and drawable tints can be used
     * here.
     */
    protected void onVoteResult(Boolean result) {
        if (result) {
            if (vote == 0)
                Toast.makeText(MainActivity.context, "Your vote has been removed", Toast.LENGTH_SHORT).show();
            else 
                Toast.makeText(MainActivity.context, "Thank you for voting!", Toast.LENGTH_SHORT).show();

            // Only upArrow is checked, so downArrow must be non-null whenever upArrow is set. The
            // voted arrow gets app_blue_very_light and the other light_gray; a retracted vote
            // makes both light_gray.
            if (upArrow != null) {
                if (vote == 0) {
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(upArrow, MainActivity.context.getResources().getColor(R.color.light_gray));
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(downArrow, MainActivity.context.getResources().getColor(R.color.light_gray));
                } else if (vote == 1) {
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(upArrow, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(downArrow, MainActivity.context.getResources().getColor(R.color.light_gray));
                } else if (vote == -1) {
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(upArrow, MainActivity.context.getResources().getColor(R.color.light_gray));
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(downArrow, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
                }
            }
            // Saved only after the server accepts, so the next task diffs against the last
            // confirmed vote; a task started before this one finishes can read the older value.
            prefs.edit().putInt(questId + monsterId, vote).apply();
        } else {
            Toast.makeText(MainActivity.context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            // A parsed reply means the server answered without success, so its message field is
            // logged; a null reply means the request or the parsing failed.
            if (response != null) {
                try {

                    com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "SubmitSuggestion",
                            "SUBMIT FAIL: " + response.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "SubmitRank", "SUBMIT FAIL: JSON OBJECT CONVERSION FAIL");
            }
        }
    }


    @Override
    protected Boolean doInBackground(String... user) {
        return submitVoteRank(user);
    }

    protected void onPostExecute(Boolean result) {
        onVoteResult(result);

    }

}
