/*
 * Builds the screen that lists impossible events. It inflates the shared content layout, puts a
 * loading wheel in it and starts a DelegatingAsyncTask with an AllImpossibleLoader. The loader
 * sorts the data off the UI path, then adds the result list and hides the wheel. The fragment also
 * sends a screen view to the app's analytics tracker and logs that send to Crashlytics.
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

public class AllImpossibleFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);
        getArguments();
        final LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.content);
        // Inflated without a parent so it can be added to contentLayout directly. The loader hides
        // it once results arrive.
        final RelativeLayout loadingPanel = (RelativeLayout) inflater.inflate(R.layout.loading_wheel, null)
                .findViewById(R.id.loadingPanel);
        contentLayout.addView(loadingPanel);

        // Uses the parent container's context, so this expects a non-null container. The loader
        // keeps contentLayout and loadingPanel and changes them only when its result arrives.
        new DelegatingAsyncTask(container.getContext(),new AllImpossibleLoader(this,contentLayout,loadingPanel)).execute();

        //Analytics setup
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        // The screen name is set before the send so the view hit is recorded under it.
        mTracker.setScreenName("All Quests - Impossible");

        mTracker.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "AllImpossibleFrag", "Sent view to analytics");

        return v;
    }
}
