/*
 * Click handler on a monster's score badge that opens the rating dialog for the ItemData captured
 * when the badge was bound, using the app-wide context.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

final class MonsterClickListener implements View.OnClickListener 
{
	final ItemData monster;

	MonsterClickListener(ItemData monster)	
	{ this.monster = monster; }

	@Override
	public void onClick(View v)
	{
    	MonsterDialogs.showRatingDialog(MainActivity.context, monster);
	}
}
