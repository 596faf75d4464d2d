package com.jaldafen.patrick.mscompanion.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

/**
 * Same behaviour as UpVoteListener: a click opens the comments dialog, and nothing is voted here.
 */
class DownVoteListener implements View.OnClickListener {
    final RecycleAdapter adapter;
    final ItemData item;

    DownVoteListener(RecycleAdapter adapter_, ItemData item_)
    {
        adapter = adapter_;
        item = item_;
    }

    @Override
    public void onClick(View view){
        // This file name is shared with UpVoteListener, so both read the same vote store.
        SharedPreferences userEventCommentVotes = MainActivity.context.
                getSharedPreferences("SavedUserEventCommentVotes", Context.MODE_MULTI_PROCESS);
        MonsterDialogs.showComments(MainActivity.context, item, userEventCommentVotes);
    }
}
