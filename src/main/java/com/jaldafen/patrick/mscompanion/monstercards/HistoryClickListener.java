/*
 * Click handler for the History button that has its SearchFragment open the stored search history
 * dialog.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.view.View;

class HistoryClickListener implements View.OnClickListener 
{
	final SearchFragment fragment;

	HistoryClickListener(SearchFragment fragment) 
	{ this.fragment = fragment; }
	
	@Override
	public void onClick(View v)
	{
		fragment.showSearchHistory();
	}
}
