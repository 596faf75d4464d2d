/*
 * A click listener that opens the MonsterDialogs suggestion dialog for the item it was built with,
 * using the static suggestion preferences held by RecycleAdapter.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

class InfoClickListener implements View.OnClickListener {
    final RecycleAdapter adapter;
    final ItemData item;

    InfoClickListener(RecycleAdapter adapter_, ItemData item_)
    {
        adapter = adapter_;
        item = item_;
    }

    @Override
    public void onClick(View v) {
        MonsterDialogs.createSuggestDialog(MainActivity.context, item, RecycleAdapter.suggestionPrefs);
    }
}
