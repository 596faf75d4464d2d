package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's 1-10 rating of one monster, quest or berry to the vote server, posted by
 * PostJsonTask. On success it shows a toast and stores the new vote, which the rating dialog reads
 * back.
 */
public class RatingSubmitTask extends PostJsonTask implements JsonCallback {
    float score;
    ItemData item;
    String monsterId;
    /**
     * Monsters keep their votes in SavedUserRankings, quests and berries in SavedUserEventRankings,
     * each under the MonsterId as a String; "0" means no vote yet.
     */
    SharedPreferences prefs;

    public RatingSubmitTask(float score, ItemData item) {
        super(DataManager.serverUrl(MainActivity.context, "http://vote-server.example/php/api.php"), new LinkedHashMap(), null);
        callback = this;
        this.score = score;
        this.item = item;
        this.monsterId = item.getString("MonsterId");
        // "monster" for monsters, "event" for quests and berries: the server keeps them in its
        // rankings and eventRankings.
        String type;
        if (item.kind.equals("Monster")) {
            type = "monster";
            this.prefs = MainActivity.context.getSharedPreferences("SavedUserRankings", Context.MODE_MULTI_PROCESS);
        } else {
            type = "event";
            this.prefs = MainActivity.context.getSharedPreferences("SavedUserEventRankings", Context.MODE_MULTI_PROCESS);
        }

        // The server keeps a total and a count per item: a first vote adds one vote and its score,
        // a changed vote only the difference. Example: stored 7 and new 9 sends rank 2, voteCountDiff 0.
        int previousVote = (int) Float.parseFloat(prefs.getString(monsterId, "0"));
        int rank = (int) score - previousVote;
        int voteCountDiff = previousVote == 0 ? 1 : 0;
        Crashlytics.getInstance().core.log(Log.INFO, "Submit Rating", monsterId + " (" + type + ") New: " + (int) score + " - old: " + previousVote + " = " + rank + " voteCountDiff: " + voteCountDiff);
        params.put("monsterId", monsterId);
        params.put("type", type);
        params.put("voteCountDiff", voteCountDiff);
        params.put("rank", rank);
        params.put("command", "rating");
    }

    @Override
    public void onResponse(JSONObject result) {
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result.optBoolean("success")) {
            Toast.makeText(MainActivity.context, "Thank you for voting!", Toast.LENGTH_SHORT).show();

            // Stored only after success, so a failed submit keeps the old vote for the next diff.
            String vote = String.valueOf((int) score);
            prefs.edit().putString(monsterId, vote).apply();
            item.stats.put("UserScore", vote);
        } else {
            onError(0, result.toString());
        }
    }

    @Override
    public void onError(int resultCode, String rawResponse) {
        Toast.makeText(MainActivity.context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
        try {
            Crashlytics.getInstance().core.log(Log.INFO, "SubmitRating", "SUBMIT FAIL: " + new JSONObject(rawResponse).getString("message"));
        } catch (JSONException | NullPointerException e) {
            Crashlytics.getInstance().core.log(Log.INFO, "SubmitRating", "SUBMIT FAIL: JSON OBJECT CONVERSION FAIL");
        }
    }
}
