/*
 * Supplies the work and the UI update for the impossible-events list. computeResult copies
 * MainActivity.dataManager.impossibleEvents into a list in sorted order. onResultReady takes that
 * list, wraps it in a RecycleAdapter inside a new vertical RecyclerView, appends it to the
 * container and hides the loading panel. Both methods rely on the static MainActivity.dataManager
 * and MainActivity.context.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.utils.KeyedSortComparator;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class AllImpossibleLoader implements TaskDelegate {
    final AllImpossibleFragment fragment;
    final LinearLayout container;
    final RelativeLayout loadingPanel;

    AllImpossibleLoader(AllImpossibleFragment fragment, LinearLayout layout, RelativeLayout loadingPanel) {
        this.fragment = fragment;
        this.container = layout;
        this.loadingPanel = loadingPanel;
    }


    @Override
    public Object computeResult() {
        // A null result means the data manager is not loaded yet. In that case onResultReady does
        // nothing and the loading wheel stays visible.
        ArrayList eventsToDisplay = null;
        if(MainActivity.dataManager == null)
            return eventsToDisplay;

        eventsToDisplay = new ArrayList<>();

        //Sort the entries by their "Name" value
        TreeMap<String,ItemData> datamap = new TreeMap<>(new KeyedSortComparator(MainActivity.dataManager.impossibleEvents, "Name"));
        datamap.putAll(MainActivity.dataManager.impossibleEvents);

        // Iterating the TreeMap yields values in comparator order, so the list keeps that order.
        Iterator entries = datamap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) entries.next();
            eventsToDisplay.add(thisEntry.getValue());
        }
        return eventsToDisplay;
    }

    @Override
    public void onResultReady(Object result) {
        // Skipped entirely for a null result, which leaves the loading panel visible.
        if (result != null) {
            ArrayList<ItemData> eventsToDisplay = (ArrayList<ItemData>) result;
            RecyclerView recyclerView = new RecyclerView(MainActivity.context);
            recyclerView.setVerticalScrollBarEnabled(true);
            // getDimension returns pixels as a float, and the cast truncates them, for example
            // 56.7 becomes 56.
            int bottomPadding = (int) MainActivity.context.getResources().getDimension(R.dimen.recycler_padding_bottom);
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            // Turning off clipping lets items scroll through the bottom padding, so the padding
            // appears as empty space after the last item.
            recyclerView.setClipToPadding(false);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.context);
            recyclerView.setLayoutManager(mLayoutManager);

            RecycleAdapter adapter = new RecycleAdapter(eventsToDisplay);
            recyclerView.setAdapter(adapter);
            // The list is appended after the loading panel, which is then hidden so the list moves
            // to the top.
            container.addView(recyclerView);
            loadingPanel.setVisibility(View.GONE);
        }
    }
}
