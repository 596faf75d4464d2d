/*
 * Click handler for the Criteria Search button that opens the criteria dialog through
 * CriteriaSearchTask's static showCriteriaDialog.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.view.View;

import com.jaldafen.patrick.mscompanion.utils.CriteriaSearchTask;

class CriteriaSearchClickListener implements View.OnClickListener 
{
	final SearchFragment fragment;

	CriteriaSearchClickListener(SearchFragment fragment) 
	{ this.fragment = fragment; }
	
	@Override
	public void onClick(View v)
	{
		CriteriaSearchTask.showCriteriaDialog();
	}
}
