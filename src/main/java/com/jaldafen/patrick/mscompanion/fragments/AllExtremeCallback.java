/*
 * Builds the list of every extreme event for the all-quests screen and shows it as cards.
 * computeResult reads the shared static MainActivity.dataManager, orders its extremeEvents map and
 * returns the items as a list. onResultReady, marked in its own comment as running on the UI
 * thread, casts that list back, wraps it in a RecyclerView, appends it to the container the
 * fragment prepared and then hides the loading panel. When dataManager is null the result is null,
 * so nothing is added and the loading wheel stays up.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.KeyedSortComparator;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

class AllExtremeCallback implements TaskDelegate {
    final AllExtremeFragment fragment;
    /**
     * Layout that already holds the loading panel; the list view is appended after it.
     */
    final LinearLayout container;
    final RelativeLayout loadingPanel;

    AllExtremeCallback(AllExtremeFragment fragment_, LinearLayout container_, RelativeLayout loadingPanel_){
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

        ArrayList<ItemData> eventsToDisplay = new ArrayList<>();
        // The TreeMap orders keys with a comparator that is handed the same map and the field
        // "Name", so walking its entries gives the items in that order rather than the order of
        // extremeEvents itself.
        TreeMap<String, ItemData> eventsSorted = new TreeMap<>(new KeyedSortComparator(MainActivity.dataManager.extremeEvents, "Name"));
        eventsSorted.putAll(MainActivity.dataManager.extremeEvents);
        for (Map.Entry<String, ItemData> entry : eventsSorted.entrySet()) {
            eventsToDisplay.add(entry.getValue());
        }

        return eventsToDisplay;

    }

    @Override
    public void onResultReady(Object result) {

        //Run on UI thread

        if(result != null) {
            ArrayList<ItemData> eventsToDisplay  = (ArrayList<ItemData>) result;

            //set up the results recycler view
            RecyclerView cardList = new RecyclerView(MainActivity.context);
            cardList.setVerticalScrollBarEnabled(true);
            // getDimension returns pixels as a float and the cast truncates, so 56.7 becomes 56;
            // with clipping off, this bottom padding adds scroll room below the last card instead
            // of cutting it off.
            cardList.setPadding(0,0,0,(int) MainActivity.context.getResources().getDimension(R.dimen.recycler_padding_bottom));
            cardList.setClipToPadding(false);

            LinearLayoutManager manager = new LinearLayoutManager(MainActivity.context);
            cardList.setLayoutManager(manager);

            //prepare the adapter
            RecycleAdapter adapter = new RecycleAdapter(eventsToDisplay);
            cardList.setAdapter(adapter);
            container.addView(cardList);

            loadingPanel.setVisibility(View.GONE);
        }

    }
}
