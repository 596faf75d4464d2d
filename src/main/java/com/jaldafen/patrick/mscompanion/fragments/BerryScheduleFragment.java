/*
 * Shows the berry schedule screen. onCreateView clears the content area, places a loading wheel in
 * it and starts a DelegatingAsyncTask driven by BerryPageCallback, which is handed both the layout
 * and the wheel. It then records a Schedule - Berry screen view with the shared analytics tracker
 * and logs the send.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.utils.DelegatingAsyncTask;

public class BerryScheduleFragment extends android.support.v4.app.Fragment {

    public BerryScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        getArguments();

        LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.content);
        // Clearing first leaves the loading wheel as the only child of the content area before the
        // callback adds anything.
        contentLayout.removeAllViewsInLayout();

        //Display a loading icon and load in asynctask
        View v = inflater.inflate(R.layout.loading_wheel,null);
        RelativeLayout loadingPanel = (RelativeLayout)v.findViewById(R.id.loadingPanel);
        // The wheel is added before the task starts, so it is on screen while the page loads.
        contentLayout.addView(loadingPanel);
        BerryPageCallback berryPageCallback = new BerryPageCallback(this, contentLayout, loadingPanel);
        // This task is built with the activity-wide MainActivity.context rather than the
        // container's context used by the other list fragments.
        DelegatingAsyncTask berryAsync = new DelegatingAsyncTask(MainActivity.context,berryPageCallback);
        berryAsync.execute();

        // Obtain the shared Tracker instance.
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        // Set before send so the hit is filed under this screen name.
        mTracker.setScreenName("Schedule - Berry");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "ActiveBerryFrag", "Sent view to analytics");
        return view;
    }
}
