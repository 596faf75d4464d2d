/*
 * Wraps an ExpandableCard for one news item. The title is bold and carries a "NEW" tag until the
 * item's ID is in the readNewsItems set in default shared preferences. NewsCardCallback handles
 * expansion; the webViewLoaded flag it shares with this class limits loading to the first
 * expansion.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.HashSet;
import java.util.Set;

public class NewsCard 
{
	ExpandableCard card;
	boolean webViewLoaded = false;
	
	@SuppressWarnings("deprecation")
	public NewsCard(ItemData newsItem)
	{
		card = new ExpandableCard(new NewsCardCallback(this, newsItem));

		card.setFooterVisibility(View.GONE);
		card.setTitle(newsItem.getString("Title"));
		
		// The default is an empty set, so when no key is stored every item counts as unread.
		Set<String> readItems = PreferenceManager.getDefaultSharedPreferences(MainActivity.context).getStringSet("readNewsItems", new HashSet<String>());
		if(!readItems.contains(newsItem.getString("ID")))
		{	
			card.setTitleBold(true);
			
			TextView newTag = new TextView(MainActivity.context);
			newTag.setText("NEW");
			newTag.setTypeface(Typeface.DEFAULT_BOLD);
			newTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			newTag.setTextColor(MainActivity.context.getResources().getColor(R.color.app_blue_dark));
			newTag.setPadding(0,0,15,0);
			// NewsCardCallback uses this id to find the tag and remove it once the item is read.
			newTag.setId(R.id.news_new_tag);
			
			// Index 0 places the tag before the title inside the header.
			card.header.addView(newTag, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		int paddingSize = (int) MainActivity.context.getResources().getDimension(R.dimen.layout_padding);
		card.container.setPadding(0, paddingSize, 0, 0);
		card.header.setPadding(paddingSize, 0, paddingSize, paddingSize);
	}
	
	public ExpandableCard getCard()
	{	return this.card; }
}
