/*
 * Applies a query search's results to the Monsterpedia search UI. It writes the query and a result
 * count into SearchFragment's static search bar and tip text, and sorts the list by the preferred
 * method. It then copies the list into MonsterpediaFragment.results and swaps a new type-showing
 * adapter into SearchFragment.resultsList. It needs MonsterpediaFragment.prefs set and
 * SearchFragment's static views to exist.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;
import com.jaldafen.patrick.mscompanion.utils.MonsterSortComparator;

import java.util.ArrayList;
import java.util.Collections;

class SearchResultUpdater implements Runnable {

    final SearchResultListener listener;
    final ArrayList list;
    final String query;

    SearchResultUpdater(SearchResultListener listener, ArrayList list, String query) {
        this.listener = listener;
        this.list = list;
        this.query = query;
    }

    @Override
    public void run() {
        Crashlytics.getInstance().core.log(Log.INFO, "ON TEXT CHANGE", "FIRED, Results found " + list.size());

        SearchFragment.searchBar.setText(query);
        // For example, four results for the query ab give "4 result(s) for 'ab'".
        SearchFragment.tipText.setText(String.valueOf(list.size()) + " result(s) for " + '\'' + query + '\'');

        // Sorts the caller's list in place, falling back to "AverageScore" when no sort method is
        // stored.
        Collections.sort(list, new MonsterSortComparator(MonsterpediaFragment.prefs.getString("MonsterpediaSortMethod", "AverageScore")));
        // The shared list is cleared and refilled rather than replaced, so its reference stays the
        // same.
        MonsterpediaFragment.results.clear();
        MonsterpediaFragment.results.addAll(list);

        RecycleAdapter adapter = new RecycleAdapter(MonsterpediaFragment.results);
        adapter.setShowType(true);
        // Passing false lets the RecyclerView reuse its current item views instead of removing and
        // recycling them first.
        SearchFragment.resultsList.swapAdapter(adapter, false);
    }
}
