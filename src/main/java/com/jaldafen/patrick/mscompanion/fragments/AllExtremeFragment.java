/*
 * Shows the all-quests extreme tab. It inflates fragment_main, puts a loading panel in the content
 * LinearLayout and starts a DelegatingAsyncTask with an AllExtremeCallback that holds that layout
 * and panel; the callback later appends the sorted event list and hides the panel. A screen view
 * is sent to analytics and logged while the list is still being built.
 */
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

public class AllExtremeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //create the view object
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        getArguments();

        //get the container as a linear layout
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.content);

        //create a loading wheel while we get the result
        View loadingWheel = inflater.inflate(R.layout.loading_wheel,null);
        RelativeLayout loadingPanel = (RelativeLayout) loadingWheel.findViewById(R.id.loadingPanel);
        // The panel goes in before the task starts, so the callback's list lands below it and the
        // callback can hide it once the list is attached.
        layout.addView(loadingPanel);

        //create the task and retrieve the result
        DelegatingAsyncTask runTask = new DelegatingAsyncTask(container.getContext(), new AllExtremeCallback(this, layout, loadingPanel));
        // The view is returned without waiting; the list appears only when the callback's result
        // comes in, and stays absent if that result is null.
        runTask.execute();

        // Get tracker.
        Tracker t = ((MSCompanion) getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);

        // Set screen name.
        t.setScreenName("All Quests - Extreme");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "AllExtremeFrag", "Sent view to analytics");

        return rootView;
    }

}
