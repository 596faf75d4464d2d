package com.jaldafen.patrick.mscompanion.utils;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * Posts a down vote change for the firstId + secondId pair, based on the vote stored under that
 * key.
 */
final class DownvoteClick implements View.OnClickListener{
    final String firstId, secondId;
    final SharedPreferences prefs;
    final Drawable unselectedIcon, selectedIcon;

    DownvoteClick(SharedPreferences prefs, String firstId, String secondId, Drawable selectedIcon, Drawable unselectedIcon){
        this.prefs = prefs;
        this.firstId = firstId;
        this.secondId = secondId;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public void onClick(View v) {
        int USER_TYPE = 1;

        // See what the user has previously put for their vote/rank and downvote if there is currently no downvote
        int currentVote = prefs.getInt(firstId + secondId, 0);
        int newVote = 0;
        if (currentVote == 0) {
            newVote = -1;
        } else if (currentVote == -1) {
            newVote = 0;
            USER_TYPE = -1;
        } else if (currentVote == 1) {
            USER_TYPE = 0;
            newVote = -1;
        }
        else {
            USER_TYPE = 0;
        }

        // Worked values: 0 to -1 gives -1, -1 to 0 gives +1, and 1 to -1 gives -2. Any other
        // stored value keeps newVote at 0.
        int rankChange = newVote - currentVote;

        // Submit the data to the server
        if (MainActivity.isNetworkAvailable()) {
            // The ids go out in swapped order, with secondId first.
            MonsterDialogs.postComment(secondId, firstId, "", USER_TYPE, rankChange, newVote, selectedIcon, unselectedIcon);
        } else {
            Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
        }
    }
}
