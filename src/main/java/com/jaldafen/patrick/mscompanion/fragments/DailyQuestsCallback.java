/*
 * Builds the daily-quests page as one CategoryCard per entry of DataManager.orderedDays, appends
 * each card's view to the container and then hides the loading panel. Nothing is built while
 * MainActivity.dataManager is null, so the wheel stays up.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.monstercards.CategoryCard;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

import java.util.ArrayList;

class DailyQuestsCallback implements TaskDelegate {
    final DailyQuestsFragment fragment;
    final LinearLayout container;
    final RelativeLayout loadingPanel;

    DailyQuestsCallback(DailyQuestsFragment fragment_, LinearLayout container_, RelativeLayout loadingPanel_){
        fragment = fragment_;
        container = container_;
        loadingPanel = loadingPanel_;
    }

    @Override
    public Object computeResult() {

        //no result if data is not ready
        if(MainActivity.dataManager==null) {
            return null;
        }

        ArrayList<CategoryCard> cards = new ArrayList<>();

        //one card for each of the ordered days
        for(int day_num = 0; day_num < DataManager.orderedDays.length; day_num++) {
            // Each card gets the index, not the day value, plus the fixed label "Catalyst"; three
            // entries in orderedDays give cards 0, 1 and 2 in that order.
            CategoryCard dayCard = new CategoryCard(day_num, "Catalyst");
            cards.add(dayCard);
        }

        return cards;
    }

    @Override
    public void onResultReady(Object result) {

        //Run on UI thread

        //add a card for each day
        if(result != null) {
            ArrayList<CategoryCard> cards = (ArrayList<CategoryCard>) result;

            for(CategoryCard item : cards){
                // Cards are appended in list order, so the page follows the order of orderedDays.
                View card = item.getCard();
                container.addView(card);
            }

            loadingPanel.setVisibility(View.GONE);

        }

    }
}
