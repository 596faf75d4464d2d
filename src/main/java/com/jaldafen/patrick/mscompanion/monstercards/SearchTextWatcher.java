package com.jaldafen.patrick.mscompanion.monstercards;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the "Enter at least 2 characters" error once the bar holds enough text. It starts no
 * search: several callers set the bar's text themselves.
 */
class SearchTextWatcher implements TextWatcher 
{
	final SearchFragment fragment;

	SearchTextWatcher(SearchFragment fragment) 
	{ this.fragment = fragment; }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (s.length() >= 2)
			SearchFragment.searchBar.setError(null);
	}
}
