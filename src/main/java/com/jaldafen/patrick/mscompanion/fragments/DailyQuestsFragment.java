package com.jaldafen.patrick.mscompanion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.utils.DelegatingAsyncTask;

/**
 * Shows one card per day in DataManager.orderedDays, built by a background task while a loading
 * wheel is shown.
 */
public class DailyQuestsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //create the view object and add a scroll view support
        View rootView = inflater.inflate(R.layout.fragment_with_scroll, container, false);

        getArguments();

        //get the container as a linear layout
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.content);

        //create a loading wheel while we get the result
        View loadingWheel = inflater.inflate(R.layout.loading_wheel,null);
        RelativeLayout loadingPanel = (RelativeLayout) loadingWheel.findViewById(R.id.loadingPanel);
        // The wheel panel is added first, so the day cards appended later sit below it.
        layout.addView(loadingPanel);

        //create the task and retrieve the result
        DelegatingAsyncTask runTask = new DelegatingAsyncTask(container.getContext(), new DailyQuestsCallback(this, layout, loadingPanel));
        // This returns without waiting. The callback adds the cards and hides the wheel when the
        // result is ready.
        runTask.execute();

        // Get tracker.
        Tracker t = ((MSCompanion) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Daily Quests");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "DailyQuestsFrag", "Sent view to analytics");

        return rootView;
    }
}
