package com.jaldafen.patrick.mscompanion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

/**
 * Tab host listing all Extreme, Savage and Impossible events; the Savage tab is backed by
 * AllQuestsFragment.
 */
public class AllEventsFragment extends Fragment {

    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //draw the tab layout
        tabHost = new FragmentTabHost(getActivity());
        tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_main);
        tabHost.getTabWidget().setStripEnabled(false);

        //create the tabs we want
        tabHost.addTab(tabHost.newTabSpec("Extreme").setIndicator("Extreme"), AllExtremeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Savage").setIndicator("Savage"), AllQuestsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Impossible").setIndicator("Impossible"), AllImpossibleFragment.class, null);

        //update the action bar name
        MainActivity.title = getString(R.string.all_events);

        //modify each of the tabs draw properties
        for(int x=0; x<tabHost.getTabWidget().getChildCount(); x++) {

            //apply custom background for the current tab
            tabHost.getTabWidget().getChildAt(x).setBackgroundResource(R.drawable.tab_background_statelistdrawable);

            //apply custom text colour to the tab indicator
            ((TextView) tabHost.getTabWidget().getChildAt(x).findViewById(android.R.id.title)).setTextColor(getResources().getColorStateList(R.color.tab_text_colorstatelist));

        }

        // The tab host itself is the fragment's view, so no layout is inflated here.
        return tabHost;
    }

    //Memory Management
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the field so this fragment no longer holds on to the tab host.
        tabHost = null;
    }
}
