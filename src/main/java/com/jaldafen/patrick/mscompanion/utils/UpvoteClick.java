package com.jaldafen.patrick.mscompanion.utils;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * Posts an up vote change for the eventId + commentId pair, based on the vote stored under that
 * key.
 */
final class UpvoteClick implements View.OnClickListener{
    final String eventId, commentId;
    final SharedPreferences prefs;
    final Drawable downIcon, upIcon;

    UpvoteClick(SharedPreferences prefs, String eventId, String commentId, Drawable upIcon, Drawable downIcon){
        this.prefs = prefs;
        this.eventId = eventId;
        this.commentId = commentId;
        this.upIcon = upIcon;
        this.downIcon = downIcon;
    }

    @Override
    public void onClick(View v) {
        int voteCountDiff = 1;

        // See what the user has previously put for their vote/rank and upvote if there is currently no upvote
        int currentVote = prefs.getInt(eventId + commentId, 0);
        int newVote = 0;
        if (currentVote == 0) {
            newVote = 1;
        } else if (currentVote == -1) {
            newVote = 1;
            voteCountDiff = 0;
        } else if (currentVote == 1) {
            voteCountDiff = -1;
        }
        else {
            voteCountDiff = 0;
        }

        // Worked values: 0 to 1 gives +1, -1 to 1 gives +2, and 1 to 0 gives -1. Any other stored
        // value keeps newVote at 0, giving minus the stored value.
        int rankChange = newVote - currentVote;

        // Submit the data to the server
        if (MainActivity.isNetworkAvailable()) {
            MonsterDialogs.postComment(commentId, eventId, "", voteCountDiff, rankChange, newVote, upIcon, downIcon);
        } else {
            Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
        }
    }
}
