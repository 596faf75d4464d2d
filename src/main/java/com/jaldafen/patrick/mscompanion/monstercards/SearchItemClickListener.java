/*
 * Starts a search when an autocomplete suggestion is picked, using the suggestion text the bar
 * holds after the pick.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener 
{
	final SearchFragment fragment;

	SearchItemClickListener(SearchFragment fragment) 
	{ this.fragment = fragment; }
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		fragment.performSearch();
	}

}
