package com.jaldafen.patrick.mscompanion.utils;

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
        // Posting on a view runs the sort and display on the UI thread, 100 ms after the results
        // arrive.
        parent.criteriaLayout.postDelayed(new SortAndDisplayRunnable(this, results), 100);
    }
}
