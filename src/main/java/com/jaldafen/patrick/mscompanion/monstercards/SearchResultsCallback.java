/*
 * Receives finished search results, sorts them by AverageScore, copies them into the shared
 * MonsterpediaFragment.results list and shows them through a new RecycleAdapter with type display
 * turned on.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.fragments.MonsterpediaFragment;
import com.jaldafen.patrick.mscompanion.utils.MonsterSortComparator;
import com.jaldafen.patrick.mscompanion.utils.SearchCallback;

import java.util.ArrayList;
import java.util.Collections;

class SearchResultsCallback implements SearchCallback
{
	final SearchFragment fragment;

	SearchResultsCallback(SearchFragment fragment) 
	{ this.fragment = fragment; }

    @SuppressWarnings("unchecked")
	@Override
    public void onSearchResults(ArrayList results, String searchKeyword)
    {
        // Results are sorted by AverageScore whatever key the spinner holds; SortSelectedListener
        // re-sorts only when the selection changes.
        Collections.sort(results, new MonsterSortComparator("AverageScore"));

        // The shared list is filled in place, so SortSelectedListener later sorts the same
        // instance the adapter shows.
        MonsterpediaFragment.results.clear();
        MonsterpediaFragment.results.addAll(results);

        RecycleAdapter adapter = new RecycleAdapter(MonsterpediaFragment.results);
		adapter.setShowType(true);
        SearchFragment.resultsList.swapAdapter(adapter, false);
    }
}
