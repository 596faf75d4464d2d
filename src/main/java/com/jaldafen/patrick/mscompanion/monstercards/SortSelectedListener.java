/*
 * Reacts to a sort spinner choice: it saves the chosen key, sorts MonsterpediaFragment.results in
 * place, refreshes the results list and scrolls back to the top.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.view.View;
import android.widget.AdapterView;

import com.jaldafen.patrick.mscompanion.fragments.MonsterpediaFragment;
import com.jaldafen.patrick.mscompanion.utils.MonsterSortComparator;

import java.util.ArrayList;
import java.util.Collections;

class SortSelectedListener implements AdapterView.OnItemSelectedListener 
{
	final SearchFragment fragment;
	final ArrayList sortKeys;

	SortSelectedListener(SearchFragment fragment, ArrayList sortKeys)
	{ this.fragment = fragment; this.sortKeys = sortKeys; }

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Nothing happens until a search has set an adapter, so a choice made before any search is
		// neither saved nor applied.
		if(SearchFragment.resultsList.getAdapter() != null)
		{
			// position indexes sortKeys, which matches the spinner's labels in order.
			SearchFragment.prefs.edit().putString("MonsterpediaSortMethod", sortKeys.get(position).toString()).commit();
			Collections.sort(MonsterpediaFragment.results, new MonsterSortComparator(sortKeys.get(position).toString()));
			SearchFragment.resultsList.getAdapter().notifyDataSetChanged();
			SearchFragment.resultsList.scrollToPosition(0);
		}	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
