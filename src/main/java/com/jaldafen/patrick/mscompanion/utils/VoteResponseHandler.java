/*
 * Callback that receives the result of a vote or comment post. onError writes the failure to the
 * Crashlytics log and shows one generic toast. onSuccess reads the "success" and "type" fields
 * from the JSON reply, shows a toast, tints the icons, and, for a "voting" reply, stores
 * voteDirection in the "SavedUserEventCommentVotes" preferences. onResponse does nothing.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to a vote or comment post. It shows a toast, tints the icons to match
 * voteDirection, and stores voting results.
 */
final class VoteResponseHandler implements JsonCallback{
    /**
     * The code handles -1, 0 and 1. A value of 0 is treated as a removed vote, both for the toast
     * and for the tints.
     */
    final int voteDirection;
    final Drawable upIcon, downIcon;
    /**
     * These two are joined with no separator to form the preference key, the same form UpvoteClick
     * and DownvoteClick read as eventId + commentId.
     */
    final String eventKey, itemId;

    VoteResponseHandler(int voteDirection, Drawable upIcon, Drawable downIcon, String eventKey, String itemId){
        this.voteDirection = voteDirection;
        this.downIcon = downIcon;
        this.upIcon = upIcon;
        this.eventKey = eventKey;
        this.itemId = itemId;
    }

    @Override
    public void onError(int errorId, String response){
        // Codes 1 to 3 each log their own message. Code 0 and any other code log nothing extra
        // here.
        switch(errorId){
            case 0:
                break;
            case 1:com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Submit onFail", "the url, postValues, or response listener was null"); break;      // FAILED TO POST, SOMETHING WAS NULL
            case 2:com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Submit onFail", "failed to parse the response in to a json object");// FAILED TO POST, RESPONSE STRING COULD NOT BE PARSED TO A JSON OBJECT
                break;
            case 3:com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Submit onFail", "the actual http post timed out, or some other funky shit");   // FAILED TO POST, ACTUAL HTTP POST TIMED OUT OR FAILED
                break;

            default:
        }
        // Runs for every error code: the raw response is logged and the same toast is shown.
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Submit onFail", "response: " + response);
        Toast.makeText(MainActivity.context, "Unable to submit comment, please try again later", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(JSONObject json){
    }

    @Override
    public void onSuccess(JSONObject jsonResult){
        Boolean success = false;
        String type = null;
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other string
            // gives false. If a key is missing, the JSONException is caught and the value keeps
            // its default.
            success = Boolean.parseBoolean(jsonResult.getString("success"));
            type = jsonResult.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            // A direction of 0 gets the removal message; 1 or -1 gets "Thank you for" followed by
            // the reply's type.
            if (voteDirection == 0) {
                Toast.makeText(MainActivity.context, "Your vote has been removed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.context, "Thank you for " + type, Toast.LENGTH_LONG).show();
            }

            // Tints are applied only when an up icon was passed in, and downIcon is then used as
            // well. Comment posts from SubmitTextClick pass no icons.
            if(upIcon != null) {
                if (voteDirection == 0) {
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(upIcon, MainActivity.context.getResources().getColor(R.color.light_gray));
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(downIcon, MainActivity.context.getResources().getColor(R.color.light_gray));
                }
                else if (voteDirection == 1) {
                    // For direction 1 the up icon becomes the light app blue and the down icon
                    // gray; -1 does the reverse, and 0 makes both gray.
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(upIcon, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(downIcon,  MainActivity.context.getResources().getColor(R.color.light_gray));
                } else if (voteDirection == -1) {
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(upIcon, MainActivity.context.getResources().getColor(R.color.light_gray));
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(downIcon, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
                }
            }

            // The direction is recorded only for replies of type "voting". With a stored value the
            // vote handlers can compute the next change, for example a stored 1 makes a second up
            // click send 0.
            if(type.equals("voting")) {
                    // commit writes synchronously on the calling thread before returning.
                    MainActivity.context.getSharedPreferences("SavedUserEventCommentVotes", Context.MODE_MULTI_PROCESS)
                            .edit()
                            .putInt(eventKey + itemId, voteDirection)
                            .commit();
            }
        }
        else{
            // Reached when "success" is not "true", including when it could not be read.
            Toast.makeText(MainActivity.context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            // Logs the server's "message" field when there is a reply object; otherwise a
            // conversion-failure note is logged.
            if (jsonResult != null) {
                try {
                    com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "SubmitSuggestion", "SUBMIT FAIL: " + jsonResult.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "SubmitRank", "SUBMIT FAIL: JSON OBJECT CONVERSION FAIL");
            }
        }
    }
}
