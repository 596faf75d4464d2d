/*
 * Loads news for NewsFragment. computeResult asks MainActivity.dataManager.loader for the News
 * items and wraps each in a NewsCard's ExpandableCard. onResultReady adds each card's view to the
 * container in list order and hides the loading panel. While the data manager is unset the result
 * is null and the wheel stays visible.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.monstercards.ExpandableCard;
import com.jaldafen.patrick.mscompanion.monstercards.NewsCard;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

import java.util.ArrayList;

class NewsLoadCallback implements TaskDelegate {
    final NewsFragment fragment;
    final LinearLayout container;
    final RelativeLayout loadingPanel;

    NewsLoadCallback(NewsFragment pNewsFragment, LinearLayout pContainer, RelativeLayout pLoadingPanel) {
        fragment = pNewsFragment;
        container = pContainer;
        loadingPanel = pLoadingPanel;
    }

    @Override
    public Object computeResult() {
        ArrayList newsCards;
        if(MainActivity.dataManager==null){
            newsCards = null;
        }
        else {
            newsCards = new ArrayList();
            // An empty News load gives an empty list, so onResultReady still hides the wheel but
            // adds no cards.
            ArrayList<ItemData> allNewsItems = MainActivity.dataManager.loader.loadItems("News");
            for (ItemData currentNewsItem : allNewsItems) {
                ExpandableCard newsCard = new NewsCard(currentNewsItem).getCard();
                newsCards.add(newsCard);
            }
        }
        return newsCards;
    }

    @Override
    public void onResultReady(Object pResult) {
        //add list to linear layout
        if(pResult!=null) {
            ArrayList<ExpandableCard> newsCardList = (ArrayList<ExpandableCard>) pResult;
            for(ExpandableCard currentCard : newsCardList) {
                // Cards are appended after the loading panel, which stays in the layout with
                // visibility GONE.
                container.addView(currentCard.getCard());
            }
            loadingPanel.setVisibility(View.GONE);
        }
    }
}
