/*
 * Supplies the background work and the UI step for the savage quests list. computeResult copies
 * MainActivity.dataManager.savageEvents into a map ordered by a KeyedSortComparator on the Name
 * key and returns the values in that order. onResultReady wraps them in a vertical RecyclerView,
 * adds it to the container and hides the loading panel. A null result, returned while the data
 * manager is unset, leaves the wheel showing.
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

/**
 * This class takes the savage events from the database and sorts them by name
 * They are then displayed in a scrollable list found in the section
 */
class MonsterListCallback implements TaskDelegate {
    final AllQuestsFragment fragment;
    final LinearLayout container;
    final RelativeLayout loadingPanel;

    MonsterListCallback(AllQuestsFragment pAllQuestsFragment, LinearLayout pContainer, RelativeLayout pLoadingPanel) {
        fragment = pAllQuestsFragment;
        container = pContainer;
        loadingPanel = pLoadingPanel;
    }

    @Override
    public Object computeResult() {
        ArrayList monsterCards;
        // Null signals that no data is loaded yet; onResultReady treats it as nothing to show.
        if(MainActivity.dataManager==null){
            monsterCards = null;
        }
        else {
            monsterCards = new ArrayList();
            // Order comes from the comparator built over the event map and the Name key; a TreeMap
            // keeps one entry for keys its comparator reports as equal, so such events share a
            // single slot.
            TreeMap<String, ItemData> sortedCards =  new TreeMap<>(new KeyedSortComparator(MainActivity.dataManager.savageEvents, "Name"));
            sortedCards.putAll(MainActivity.dataManager.savageEvents);
            for(Map.Entry<String, ItemData> card : sortedCards.entrySet()){
                monsterCards.add(card.getValue());

            }
        }
        return monsterCards;
    }

    @Override
    public void onResultReady(Object pResult) {
        //add list to linear layout
        if(pResult!=null) {
            ArrayList<ItemData> monsterList = (ArrayList<ItemData>) pResult;
            RecyclerView questLayout = new RecyclerView(MainActivity.context);
            questLayout.setVerticalScrollBarEnabled(true);
            // Bottom padding with clipToPadding off lets the last card scroll up clear of the
            // bottom edge instead of being cut off by the padding.
            questLayout.setPadding(0,0,0,(int)MainActivity.context.getResources().getDimension(R.dimen.recycler_padding_bottom));
            questLayout.setClipToPadding(false);
            LinearLayoutManager llm = new LinearLayoutManager(MainActivity.context);
            questLayout.setLayoutManager(llm);
            RecycleAdapter quests = new RecycleAdapter(monsterList);
            questLayout.setAdapter(quests);
            container.addView(questLayout);
            // The wheel is hidden only after the list view has been added to the container.
            loadingPanel.setVisibility(View.GONE);
        }
    }
}
