/*
 * Builds the Monsterpedia screen. It shows a loading wheel and starts a DelegatingAsyncTask with
 * MonsterpediaLoader, which adds the SearchFragment layout once data exists. It then starts either
 * a query search or a criteria search, whose callbacks fill the results. The static prefs and
 * results fields are shared with SearchResultUpdater, which reads the sort method from prefs and
 * replaces the contents of results.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.CriteriaSearchTask;
import com.jaldafen.patrick.mscompanion.utils.DelegatingAsyncTask;
import com.jaldafen.patrick.mscompanion.utils.MonsterSearchTask;

import java.util.ArrayList;

/**
 * Monsterpedia screen. It runs a search by pendingSearchQuery when one is set, otherwise a
 * criteria search.
 */
public class MonsterpediaFragment extends Fragment {

    /**
     * Set on each onCreateView and read statically by SearchResultUpdater for the sort method, so
     * it stays null until this view is first created.
     */
    static SharedPreferences prefs;
    /**
     * A single shared list. Its contents are cleared and refilled on every query search, and the
     * current adapter is backed by it.
     */
    public static final ArrayList<ItemData> results = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);
        getArguments();
        final LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.content);

        MainActivity.title = "Monsterpedia";

        final RelativeLayout loadingPanel = (RelativeLayout) inflater.inflate(R.layout.loading_wheel, null)
                .findViewById(R.id.loadingPanel);
        contentLayout.addView(loadingPanel);
        // The loader and the search task below are started one after the other, and neither waits
        // for the other.
        new DelegatingAsyncTask(container.getContext(), new MonsterpediaLoader(this, loadingPanel, contentLayout)).execute();

        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);

        // A set pendingSearchQuery triggers a search for that query; otherwise results come from
        // the criteria search.
        if(MainActivity.pendingSearchQuery != null) {
            new MonsterSearchTask(MainActivity.pendingSearchQuery, new SearchResultListener(this)).execute();

        } else {
            // The callback gets contentLayout so it can post its runnable on that view.
            new CriteriaSearchTask(new CriteriaSearchCallback(this, contentLayout)).execute();
        }

        //Analytics setup
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        mTracker.setScreenName("Monsterpedia");

        mTracker.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "MonsterpediaFrag", "Sent view to analytics");

        return v;
    }
}
