/*
 * Shows the events the user marked for notification, built at once in onCreateView with no
 * background task. Event ids are the keys of the "MarkedEvents" shared preferences; each is looked
 * up in MainActivity.dataManager.eventsById, and the items go to a RecycleAdapter in a
 * RecyclerView below a bold count line. The action bar title is set through the static
 * MainActivity.title, and a screen view is sent to analytics.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.ArrayList;
import java.util.Map;

public class TrackedQuestsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //create the view object
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        getArguments();

        //get the container as a linear layout
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.content);

        //holds the events marked for notification
        ArrayList<ItemData> eventsToTrack = new ArrayList<>();

        //get the list of markedEvents ids
        Context context = container.getContext().getApplicationContext();
        // MODE_MULTI_PROCESS makes Android check the file on disk for changes even when it is
        // already loaded in this process, so marks saved by another process show up.
        SharedPreferences prefs = context.getSharedPreferences("MarkedEvents", Context.MODE_MULTI_PROCESS);
        Map<String, ?> keys = prefs.getAll();

        //update the action bar name
        MainActivity.title = getString(R.string.tracked_quests);

        //set up the text view
        TextView eventsText = new TextView(container.getContext());
        // The count is the number of stored keys, not the number of cards: with three marked ids
        // and a null dataManager the text reads "3 events marked for notification" above an empty
        // list.
        eventsText.setText(keys.size() + " events marked for notification");
        eventsText.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(eventsText);

        //look up the marked events by their ids
        if(MainActivity.dataManager != null) {

            // Card order follows the map returned by getAll; no sorting is applied.
            for (Map.Entry<String, ?> currentEvent : keys.entrySet()) {

                String eventID = currentEvent.getKey().toString();
                String alarmID = currentEvent.getValue().toString();

                // A failed add is printed and skipped, so one bad entry does not stop the rest.
                try {
                    //add the event data
                    eventsToTrack.add(MainActivity.dataManager.eventsById.get(eventID));

                } catch (Exception e){

                    //skip events that cannot be added
                    e.printStackTrace();
                }
            }
        }

        // Built even when no events were found, so the screen always ends with a list, possibly
        // empty.
        RecyclerView cardList = new RecyclerView(MainActivity.context);
        cardList.setVerticalScrollBarEnabled(true);
        cardList.setPadding(0,0,0,(int) MainActivity.context.getResources().getDimension(R.dimen.recycler_padding_bottom));
        cardList.setClipToPadding(false);

        LinearLayoutManager manager = new LinearLayoutManager(MainActivity.context);
        cardList.setLayoutManager(manager);

        RecycleAdapter adapter = new RecycleAdapter(eventsToTrack);
        cardList.setAdapter(adapter);

        layout.addView(cardList);


        // Get tracker.
        Tracker t = ((MSCompanion) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Tracked Quests");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "TrackedQuestsFrag", "Sent view to analytics");

        return rootView;
    }
}
