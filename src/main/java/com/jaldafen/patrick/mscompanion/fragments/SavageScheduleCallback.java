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
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects Savage events that are running or still to come, and orders them by their "AutoTime"
 * value.
 */
class SavageScheduleCallback implements TaskDelegate {
    final SavageScheduleFragment fragment;
    final LinearLayout container;
    final RelativeLayout loadingPanel;

    SavageScheduleCallback(SavageScheduleFragment fragment_, LinearLayout container_, RelativeLayout loadingPanel_){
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

        //prepare the loose map of events
        HashMap<String,ItemData> eventsLoose = new HashMap<>();

        //iterate over the listed events and move them into the ones we want to display here
        for (Map.Entry<String, ItemData> entry : MainActivity.dataManager.listedEventsById.entrySet()) {
            //extract values
            String key = entry.getKey();
            ItemData currentEvent = entry.getValue();

            // Every event type other than Savage is skipped before its times are read.
            if(!currentEvent.getString("EventType").equals("Savage")) {
                continue;
            }

            //keep events that are running or have not started yet
            long currentTime = System.currentTimeMillis();
            long start = currentEvent.getLong("StartTime");
            long end = currentEvent.getLong("EndTime");
            // Both bounds are inclusive: with start 1000 and end 2000, the event is kept at times
            // 1000 through 2000 and dropped from 2001 on.
            if(currentTime >= start && currentTime <= end){
                //Running event
                eventsLoose.put(key, currentEvent);
            } else if (currentTime <= start) {
                eventsLoose.put(key,currentEvent);
            }
        } //end loose events set checks

        //sort the loose events
        TreeMap<String, ItemData> eventsLooseSorted = new TreeMap<>(new KeyedSortComparator(eventsLoose, "AutoTime"));
        eventsLooseSorted.putAll(eventsLoose);
        // Walking the TreeMap in order keeps the AutoTime ordering in the display list.
        for (Map.Entry<String, ItemData> entry : eventsLooseSorted.entrySet()) {
            //add to events display list
            eventsToDisplay.add(entry.getValue());
        }

        return eventsToDisplay;
    }

    /**
     * Appends the sorted list below the loading panel, then hides the panel. When the result is
     * null, nothing is added and the loading wheel stays visible.
     */
    @Override
    public void onResultReady(Object result) {

        //Run on UI thread

        if(result != null) {
            ArrayList<ItemData> eventsToDisplay = (ArrayList<ItemData>) result;

            //set up the results recycler view
            RecyclerView cardList = new RecyclerView(MainActivity.context);
            cardList.setVerticalScrollBarEnabled(true);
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
