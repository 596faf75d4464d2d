package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;

/**
 * Listener for the search click confirmation
 */
class SearchClickConfirmListener implements DialogInterface.OnClickListener{
    final SearchClickListener parent;

    SearchClickConfirmListener(SearchClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Same steps as the long-click confirmation: store the query in pendingSearchQuery, open
        // the Monsterpedia entry, then hide the keyboard.
        MainActivity.pendingSearchQuery = parent.query;
        MainActivity.navigationDrawerFragment.openPage(
                MainActivity.indexOfTitle(MainActivity.context.getString(R.string.monsterpedia)));
        MainActivity.hideKeyboard();
        // searchBar is static and can be null.
        if(SearchFragment.searchBar != null){
            SearchFragment.searchBar.clearFocus();
        }
    }
}
