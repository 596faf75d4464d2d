package com.jaldafen.patrick.mscompanion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldafen.patrick.mscompanion.drawer.DrawerItem;
import com.jaldafen.patrick.mscompanion.drawer.ListItemAdapter;

import java.util.ArrayList;

/**
 * The navigation drawer: one row for each page of the app. A tapped row closes the drawer and
 * the activity (the ItemSelectionCallback) opens the page. The drawer opens by itself on the
 * first start, until the user has opened it once.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    ItemSelectionCallback callbacks;

    DrawerToggleListener drawerToggle;

    DrawerLayout drawerLayout;
    ListView drawerListView;
    View fragmentContainerView;

    public int currentSelectedPosition = 0;
    boolean fromSavedInstanceState;
    boolean userLearnedDrawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See DrawerToggleListener for where this is written.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            fromSavedInstanceState = true;
        } else {
            // the page the activity was asked to start on
            currentSelectedPosition = MainActivity.currentPosition;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(currentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));

        // one row for each page, in the order MainActivity numbers them
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();
        for (int i = 0; i < MainActivity.pageTitles.length; i++) {
            drawerItems.add(new DrawerItem(getString(MainActivity.pageTitles[i]), MainActivity.pageIcons[i]));
        }
        drawerListView.setAdapter(new ListItemAdapter(getActivity(), R.layout.listlayout, drawerItems));
        drawerListView.setItemChecked(currentSelectedPosition, true);
        return drawerListView;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // DrawerToggleListener ties together the proper interactions between the navigation
        // drawer and the action bar app icon.
        drawerToggle = new DrawerToggleListener(this, getActivity(), this.drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new DrawerHintRunnable(this));

        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * A row was tapped (or a page was picked from code): close the drawer and open the page.
     */
    public void selectItem(int position) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        openPage(position);
    }

    /**
     * Opens the page at position without touching the drawer, and marks its row.
     */
    public void openPage(int position) {
        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
            // the rows take their checked colours and the News subtitle only when drawn
            drawerListView.invalidateViews();
        }
        if (callbacks != null) {
            callbacks.onItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbacks = (ItemSelectionCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the app icon opens and closes the drawer
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
