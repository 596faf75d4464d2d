package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;

/**
 * Click listener for confirming the long click
 */
class SearchLongClickConfirmListener implements DialogInterface.OnClickListener {
    final SearchLongClickListener parent;

    SearchLongClickConfirmListener(SearchLongClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Stores the query in pendingSearchQuery before opening the Monsterpedia entry;
        // MonsterSearchTask.showResults resets it to null.
        MainActivity.pendingSearchQuery = parent.query;
        MainActivity.navigationDrawerFragment.openPage(
                MainActivity.indexOfTitle(MainActivity.context.getString(R.string.monsterpedia)));
        MainActivity.hideKeyboard();
        // The static search bar may be null, so it is checked before clearing focus.
        if(SearchFragment.searchBar != null){
            SearchFragment.searchBar.clearFocus();
        }
    }
}
