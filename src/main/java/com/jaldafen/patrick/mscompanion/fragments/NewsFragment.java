/*
 * Opens the news screen. onCreateView shows a loading wheel in the scrolling content area, sets
 * MainActivity.title to News and starts a DelegatingAsyncTask driven by NewsLoadCallback, which
 * adds one card per news item and hides the wheel. It also writes NewsIconUnread false to the
 * default shared preferences. ListItemAdapter reads that flag to decide whether the drawer's News
 * row shows UNREAD. Last, a News screen view is sent to analytics.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

/**
 * This contains the News screen
 */
public class NewsFragment extends android.support.v4.app.Fragment {
    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_with_scroll, container, false);

        getArguments();
        LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.content);

        //Display a loading icon and load in asynctask
        View v = inflater.inflate(R.layout.loading_wheel,null);
        RelativeLayout loadingPanel = (RelativeLayout)v.findViewById(R.id.loadingPanel);
        // The wheel goes in first, so news cards added later by the callback appear below it.
        contentLayout.addView(loadingPanel);
        NewsLoadCallback newsLoadCallback = new NewsLoadCallback(this, contentLayout, loadingPanel);
        MainActivity.title = "News";
        DelegatingAsyncTask newsLoadAsync = new DelegatingAsyncTask(container.getContext(),newsLoadCallback);
        newsLoadAsync.execute();

        //handle managing the notification icon
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = data.edit();

        // The flag is cleared when the view is built, before the news has loaded, so the drawer
        // label goes even if the load yields no items.
        editor.putBoolean("NewsIconUnread",false);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next drawer redraw already reads false.
        editor.apply();

        // Obtain the shared Tracker instance.
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        mTracker.setScreenName("News");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "NewsFragment", "Sent view to analytics");

        return view;
    }
}
