/*
 * A click listener that opens the comments dialog for an item and hands it the
 * SavedUserEventCommentVotes preferences.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

class UpVoteListener implements View.OnClickListener {
    final RecycleAdapter adapter;
    final ItemData item;

    UpVoteListener(RecycleAdapter adapter_, ItemData item_)
    {
        adapter = adapter_;
        item = item_;
    }

    @Override
    public void onClick(View view){
        // The preferences are fetched again in multi-process mode on every click instead of being
        // kept in a field.
        SharedPreferences userEventCommentVotes = MainActivity.context.
                getSharedPreferences("SavedUserEventCommentVotes", Context.MODE_MULTI_PROCESS);
        MonsterDialogs.showComments(MainActivity.context, item, userEventCommentVotes);
    }
}
