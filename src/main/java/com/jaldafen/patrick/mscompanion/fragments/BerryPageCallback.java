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
import com.jaldafen.patrick.mscompanion.utils.ScheduleComparator;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the berry schedule list through the task delegate and shows it in the given container,
 * then hides the loading panel.
 */
class BerryPageCallback implements TaskDelegate {
    final BerryScheduleFragment fragment;
    final LinearLayout container;
    final RelativeLayout loadingPanel;

    BerryPageCallback(BerryScheduleFragment fragment_, LinearLayout container_, RelativeLayout loadingPanel_){
        fragment = fragment_;
        container = container_;
        loadingPanel = loadingPanel_;
    }

    /**
     * Returns null when no data manager has been loaded yet.
     */
    @Override
    public Object computeResult() {
        //No result if data is not ready
        if(MainActivity.dataManager==null) {
            return null;
        }

        //Generate berry event list
        ArrayList<ItemData> berryEventsToDisplay = new ArrayList<>();

        // Copies into a new list so that sorting does not reorder the data manager's own berries
        // collection.
        berryEventsToDisplay.addAll(MainActivity.dataManager.berries);

        //Sort the list
        Collections.sort(berryEventsToDisplay, new ScheduleComparator("Chronological"));

        // The list is sorted by ScheduleComparator in its "Chronological" mode.
        return berryEventsToDisplay;
    }

    /**
     * The result is cast straight to a list of ItemData and shown as one RecyclerView added to the
     * container. When the result is null, nothing is added and the loading wheel stays visible.
     */
    @Override
    public void onResultReady(Object result) {

        //Run on UI thread

        if(result != null) {
            //extract event list
            ArrayList<ItemData> berryEvents = (ArrayList<ItemData>) result;

            //set up the results recycler view
            RecyclerView recyclerView = new RecyclerView(MainActivity.context);
            recyclerView.setVerticalScrollBarEnabled(true);
            recyclerView.setPadding(0,0,0,(int) MainActivity.context.getResources().getDimension(R.dimen.recycler_padding_bottom));
            recyclerView.setClipToPadding(false);

            LinearLayoutManager manager = new LinearLayoutManager(MainActivity.context);
            recyclerView.setLayoutManager(manager);

            //prepare the adapter
            RecycleAdapter adapter = new RecycleAdapter(berryEvents);
            recyclerView.setAdapter(adapter);
            container.addView(recyclerView);

            // Hidden only after the list is added, so the wheel stays up until the cards exist.
            loadingPanel.setVisibility(View.GONE);
        }
    }
}
