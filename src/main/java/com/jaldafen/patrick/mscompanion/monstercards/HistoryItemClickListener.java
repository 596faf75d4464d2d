/*
 * Dialog item handler that puts the chosen history entry into the shared search bar and runs a
 * search on that text straight away.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.content.DialogInterface;

class HistoryItemClickListener implements DialogInterface.OnClickListener 
{
	final SearchFragment fragment;
	final CharSequence[] historyItems;

	HistoryItemClickListener(SearchFragment fragment, CharSequence[] items) 
	{ this.fragment = fragment; this.historyItems = items; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Raise the threshold so setting the text doesn't open the autocomplete dropdown
        SearchFragment.searchBar.setThreshold(1000);
        // which indexes the same array that was passed to setItems, so the text matches the row
        // that was tapped.
        SearchFragment.searchBar.setText(historyItems[which]);
        fragment.performSearch();
        // Restores the two-character threshold, the same minimum that SearchEditorActionListener
        // enforces for keyboard searches.
        SearchFragment.searchBar.setThreshold(2);
    }
}
