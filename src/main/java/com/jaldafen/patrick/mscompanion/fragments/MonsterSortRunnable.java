/*
 * Refreshes the Monsterpedia search results. run clears the search bar, then sorts a non-empty
 * list with MonsterSortComparator using the saved MonsterpediaSortMethod preference, which
 * defaults to AverageScore. It copies the sorted list into the shared MonsterpediaFragment.results
 * and swaps a new type-showing adapter into SearchFragment.resultsList.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;
import com.jaldafen.patrick.mscompanion.utils.MonsterSortComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sorts the given results by the saved sort method and puts them into the search results list
 */
class MonsterSortRunnable implements Runnable{
    final CriteriaSearchCallback owner;
    final ArrayList items;

    MonsterSortRunnable(CriteriaSearchCallback pCallback, ArrayList itemList) {
        owner = pCallback;
        items = itemList;
    }

    @Override
    public void run() {
        SearchFragment.searchBar.setText("");
        // An empty list leaves the previous results and adapter on screen.
        if(items.size()!=0) {
            Collections.sort(items, new MonsterSortComparator(MonsterpediaFragment.prefs.getString("MonsterpediaSortMethod", "AverageScore")));
            MonsterpediaFragment.results.clear();
            MonsterpediaFragment.results.addAll(items);
            RecycleAdapter resultsAdapter = new RecycleAdapter(MonsterpediaFragment.results);
            resultsAdapter.setShowType(true);
            SearchFragment.resultsList.swapAdapter(resultsAdapter, false);
        }
    }
}
