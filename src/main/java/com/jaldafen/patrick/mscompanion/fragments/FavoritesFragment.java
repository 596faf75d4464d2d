/*
 * Builds the favorite-monsters screen directly on the UI thread. If MainActivity.dataManager is
 * loaded, it adds a bold count line and then a RecyclerView of every entry in favoritesByMonster.
 * If it is not loaded, it registers a FavoritesRetryListener with MainActivity.runWhenDataReady,
 * which refreshes the fragment, and leaves the content empty for now. In both cases it sends a
 * screen view to analytics.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.ActionCallback;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class FavoritesFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);
        getArguments();
        final LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.content);
        // Sets the shared static title that MainActivity reads, so it reflects whichever fragment
        // wrote it last.
        MainActivity.title = getString(R.string.monsters);

        if (MainActivity.dataManager != null) {

            final ArrayList<ItemData> favoriteMonsters = new ArrayList<>();

            TextView savedCount = new TextView(container.getContext());
            // The count is the number of map entries, so three favorites give "3 monsters saved to
            // favorites", and an empty map gives "0 monsters saved to favorites".
            String savedCountText = MainActivity.dataManager.favoritesByMonster.entrySet().size() + " monsters saved to favorites";
            savedCount.setText(savedCountText);
            savedCount.setTypeface(Typeface.DEFAULT_BOLD);
            contentLayout.addView(savedCount);

            // Values are collected in the map's own iteration order. Unlike the impossible-events
            // list, no sorting happens here.
            Iterator entries = MainActivity.dataManager.favoritesByMonster.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry thisEntry = (Map.Entry) entries.next();
                String key = (String) thisEntry.getKey();
                ItemData value = (ItemData) thisEntry.getValue();
                favoriteMonsters.add(value);
            }

            RecyclerView recyclerView = new RecyclerView(MainActivity.context);
            recyclerView.setVerticalScrollBarEnabled(true);
            // The same bottom padding as the impossible-events list. The float pixel size is
            // truncated to an int.
            int bottomPadding = (int) MainActivity.context.getResources().getDimension(R.dimen.recycler_padding_bottom);
            recyclerView.setPadding(0,0,0,bottomPadding);
            recyclerView.setClipToPadding(false);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.context);
            recyclerView.setLayoutManager(mLayoutManager);

            // The adapter gets the list built above. With no favorites it is empty, and only the
            // count line shows.
            RecycleAdapter adapter = new RecycleAdapter(favoriteMonsters);
            recyclerView.setAdapter(adapter);

            contentLayout.addView(recyclerView);
        } else {

            // The retry path: once data is ready, refreshFragment rebuilds this screen and it then
            // takes the branch above.
            ActionCallback retryListener = new FavoritesRetryListener(this);
            MainActivity.runWhenDataReady(retryListener);
        }

        //Analytics setup
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        mTracker.setScreenName("Favorites");

        mTracker.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "FavoritesFrag", "Sent view to analytics");

        return v;
    }
}
