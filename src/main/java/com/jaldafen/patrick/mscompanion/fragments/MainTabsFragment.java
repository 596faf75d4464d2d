/*
 * Builds the Favorites screen as a two-tab FragmentTabHost using the child fragment manager. The
 * "Monsters" tab shows FavoritesFragment and the "Tracked Quests" tab shows TrackedQuestsFragment.
 * Each tab's background and label get state-list styling. The host is kept in a field while the
 * view exists and cleared in onDestroyView.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public class MainTabsFragment extends Fragment {

    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabHost = new FragmentTabHost(getActivity());
        tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_main);
        tabHost.getTabWidget().setStripEnabled(false);

        tabHost = new FragmentTabHost(getActivity());
        tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_main);
        tabHost.getTabWidget().setStripEnabled(false);

        // Each tab's tag string is also used as its visible indicator label.
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("Monsters");
        tabSpec1.setIndicator("Monsters");

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("Tracked Quests");
        tabSpec2.setIndicator("Tracked Quests");

        // Both tabs are added with null arguments, so the child fragments' getArguments calls
        // return null.
        tabHost.addTab(tabSpec1, FavoritesFragment.class, null);
        tabHost.addTab(tabSpec2, TrackedQuestsFragment.class, null);

        // Sets the shared title for this container. FavoritesFragment also writes
        // MainActivity.title when its own view is created.
        MainActivity.title = getString(R.string.favorites);

        //tab indicator setup
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
            //tint each tab background with custom state drawable
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_background_statelistdrawable);
            //change color of child tab label with colorstatelist
            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(getResources().getColorStateList(R.color.tab_text_colorstatelist));

        }
        // The tab host itself is the fragment's root view. The container and inflater are not
        // used.
        return tabHost;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView() so this fragment no longer keeps a reference to the tab host.
        tabHost = null;
    }

}
