/*
 * Expansion listener that acts only on the first expansion: it adds a WebView loading the item's
 * Url below the header, stores the item's ID in readNewsItems and removes the unread styling.
 * Collapsing does nothing, and later expansions leave the WebView already added in place.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.HashSet;
import java.util.Set;

class NewsCardCallback implements ExpandableCardListener 
{
	final NewsCard newsCard;
	final ItemData newsItem;

	NewsCardCallback(NewsCard newsCard, ItemData newsItem) 
	{ this.newsCard = newsCard; this.newsItem = newsItem; }

    @SuppressWarnings("deprecation")
	@Override
	public void onExpanded(LinearLayout container, ExpandableCard card)
	{
		if(!newsCard.webViewLoaded)
		{							
			// The flag is set before loading starts, so a second expansion skips this block even
			// if the page has not finished.
			newsCard.webViewLoaded = true;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			WebView webView = new WebView(MainActivity.context);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setLayoutParams(lp);

			webView.loadUrl(newsItem.getString("Url"));

			webView.setVerticalScrollBarEnabled(true);
			container.addView(webView);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
			// The new ID goes into the set instance that getStringSet returned.
			Set<String> readItems = prefs.getStringSet("readNewsItems", new HashSet<String>());
			readItems.add(newsItem.getString("ID"));
			// Remove the key first so the modified set gets written back
			prefs.edit().remove("readNewsItems").commit();
			prefs.edit().putStringSet("readNewsItems", readItems).commit();
			
			// The unread styling is cleared at once, without waiting for the page to load.
			newsCard.card.setTitleBold(false);

			// Finds the tag by the id NewsCard gave it when the item was built as unread.
			newsCard.card.header.removeView(newsCard.card.header.findViewById(R.id.news_new_tag));
			webView.setWebViewClient(new NewsWebViewClient(this));
		}
	}

	@Override
	public void onCollapsed(LinearLayout container, ExpandableCard card) {}
}
