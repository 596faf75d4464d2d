/*
 * Handles the keyboard's search action on the shared search bar: a query of two or more characters
 * starts a search, and a shorter one shows an error on the bar instead.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener 
{
	final SearchFragment fragment;

	SearchEditorActionListener(SearchFragment fragment) 
	{ this.fragment = fragment; }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent e)
	{
		// Returning false leaves the event to the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			// For example, "ab" (length 2) starts a search, while "a" only shows the error and
			// nothing is searched.
			if (SearchFragment.searchBar.getText().length() >= 2)
				fragment.performSearch();
			else
			{
				SearchFragment.searchBar.setError("Enter at least 2 characters");
			}
		}
		return false;
	}
}
