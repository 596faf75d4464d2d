/*
 * Runs on the UI thread after a criteria search: empties the search bar, sorts the results by the
 * saved Monsterpedia sort method, copies them into the shared MonsterpediaFragment.results list
 * and swaps a new adapter into SearchFragment.resultsList.
 */
package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.fragments.MonsterpediaFragment;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sort the results and display them
 */
class SortAndDisplayRunnable implements Runnable{
    final DelayedResultsCallback callback;
    final ArrayList results;

    SortAndDisplayRunnable(DelayedResultsCallback callback, ArrayList results){
        this.callback = callback;
        this.results = results;
    }
    @Override
    public void run() {
        SearchFragment.searchBar.setText("");
        // Uses the saved sort method, defaulting to "AverageScore" (Rating), as text searches do.
        Collections.sort(results, new MonsterSortComparator(
                CriteriaSearchTask.prefs.getString(
                        "MonsterpediaSortMethod",
                        "AverageScore")));
        // Clearing and then refilling the shared list replaces any earlier text-search results;
        // the adapter setup matches what MonsterSearchTask.showResults builds.
        MonsterpediaFragment.results.clear();
        MonsterpediaFragment.results.addAll(results);
        RecycleAdapter adapter = new RecycleAdapter(MonsterpediaFragment.results);
        adapter.setShowType(true);
        SearchFragment.resultsList.swapAdapter(adapter, false);
    }
}
