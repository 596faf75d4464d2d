/*
 * Shows savage quest events as a sorted list. onCreateView inflates the main layout, puts a
 * loading wheel in its content area and starts a DelegatingAsyncTask driven by
 * MonsterListCallback, which builds the list and hides the wheel. It then reports an All Quests -
 * Savage screen view to the shared analytics tracker and logs the send.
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
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.utils.DelegatingAsyncTask;

public class AllQuestsFragment extends android.support.v4.app.Fragment {

    public AllQuestsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        getArguments();

        LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.content);


        //Display a loading icon and load in asynctask
        View v = inflater.inflate(R.layout.loading_wheel,null);
        // The panel comes from a separately inflated layout and is added to the content area, so
        // the callback can hide it once the list is attached.
        RelativeLayout loadingPanel = (RelativeLayout)v.findViewById(R.id.loadingPanel);
        contentLayout.addView(loadingPanel);
        // The callback is given the content layout and the wheel so its onResultReady can add the
        // list beside the wheel and then hide it.
        MonsterListCallback monsterListCallback = new MonsterListCallback(this, contentLayout, loadingPanel);
        DelegatingAsyncTask getSavageAsync = new DelegatingAsyncTask(container.getContext(),monsterListCallback);
        getSavageAsync.execute();

        // Obtain the shared Tracker instance.
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        // The screen name is set on the shared tracker before sending, so this hit is recorded
        // under that name.
        mTracker.setScreenName("All Quests - Savage");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "AllSavageFrag", "Sent view to analytics");

        return view;
    }
}
