/*
 * Hosts two tabs, Daily Quests and Morlings, in a FragmentTabHost built in code. The host uses the
 * child fragment manager, so the tab fragments belong to this fragment. It sets the shared
 * MainActivity.title, restyles each tab indicator with state-list background and text colours, and
 * drops its host reference in onDestroyView.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public class QuestsTabFragment extends  android.support.v4.app.Fragment {
    private FragmentTabHost tabHost;

    public QuestsTabFragment(){
        //blank required constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Time to create tab widget
        tabHost = new FragmentTabHost(getActivity());
        // setup must run before any addTab call on the host.
        tabHost.setup(getActivity(),getChildFragmentManager(),R.layout.fragment_with_scroll);
        tabHost.getTabWidget().setStripEnabled(false);

        //add the tabs
        tabHost.addTab(tabHost.newTabSpec("Daily Quests").setIndicator("Daily Quests"),DailyQuestsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Morlings").setIndicator("Morlings"),MorlingsFragment.class, null);

        MainActivity.title= getString(R.string.sub_quests_title);


        // Runs after both tabs are added, so each of the two indicator views gets the styling.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_background_statelistdrawable);
            TextView tabTitle = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            // A colour state list lets the tab text colour change with the tab's selected state.
            tabTitle.setTextColor(getResources().getColorStateList(R.color.tab_text_colorstatelist));
        }

        return tabHost;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field lets the host be released along with the destroyed view hierarchy.
        tabHost = null;
    }

}
