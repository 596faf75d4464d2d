package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;

import java.util.ArrayList;

/**
 * Receives the results of the criteria search and posts them to be sorted
 * and shown in the UI.
 */
class DelayedResultsCallback implements ResultsListener {
    final SearchCriteriaSaver parent;

    DelayedResultsCallback(SearchCriteriaSaver parent){
        this.parent = parent;
    }

    @Override
    public void onResults(ArrayList results) {
        // Posting on the results list runs the sort and display on the UI thread, 100 ms after the
        // results arrive; the dialog's own layout is detached by then, and a post there never runs.
        SearchFragment.resultsList.postDelayed(new SortAndDisplayRunnable(this, results), 100);
    }
}
