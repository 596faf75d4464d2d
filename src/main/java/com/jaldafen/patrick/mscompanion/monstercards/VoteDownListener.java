package com.jaldafen.patrick.mscompanion.monstercards;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.utils.SubmitVoteTask;

/**
 * Handles a tap on the thumb-down icon, with its own table of values. The stored vote is read
 * again on every click.
 */
class VoteDownListener implements View.OnClickListener {
    final MonsterCard owner;
    final SharedPreferences preferences;
    final Drawable upDrawable;
    final Drawable downDrawable;

    VoteDownListener(MonsterCard monsterCard, SharedPreferences preferences, Drawable upDrawable, Drawable downDrawable) {
        this.owner = monsterCard;
        this.preferences = preferences;
        this.upDrawable = upDrawable;
        this.downDrawable = downDrawable;
    }

    @Override
    public void onClick(View v) {
        int voteCountDiff = 0;
        int newVote = 0;
        owner.vote = preferences.getInt(owner.voteId + owner.monsterId, 0);
        // (voteCountDiff, newVote) by stored vote: 0 gives (1, -1), -1 gives (-1, 0), 1 gives
        // (0, -1). Any other stored value sends (0, 0).
        if (owner.vote == 0) {
            voteCountDiff = 1;
            newVote = -1;
        } else if (owner.vote == -1) {
            voteCountDiff = -1;
            newVote = 0;
        } else if (owner.vote == 1) {
            voteCountDiff = 0;
            newVote = -1;
        }
        SubmitVoteTask submitVoteTask = new SubmitVoteTask(voteCountDiff, newVote, owner.voteId, owner.monsterId, preferences, upDrawable, downDrawable);
        // Offline, the task is never run and only a toast is shown, so no vote is sent.
        if (MainActivity.isNetworkAvailable()) submitVoteTask.execute(); else Toast.makeText(MainActivity.context, "Unable to access the internet, please try voting later", Toast.LENGTH_SHORT).show();
    }
}
