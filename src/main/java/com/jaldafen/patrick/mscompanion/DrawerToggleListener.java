package com.jaldafen.patrick.mscompanion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Records the user's first manual opening of the drawer and hides the keyboard on every opening.
 */
class DrawerToggleListener extends android.support.v7.app.ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;

    DrawerToggleListener(NavigationDrawerFragment fragment, Activity fragmentActivity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(fragmentActivity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    /**
     * Called when a drawer has settled in a completely open state.
     * The drawer is interactive at this point.
     *
     * @param drawerView Drawer view that is now open
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (fragment.isAdded()) {
            // The flag is written only on the first opening. After that it is already true and the
            // write is skipped.
            if (!fragment.userLearnedDrawer) {
                // The user manually opened the drawer; store this flag to prevent auto-showing
                // the navigation drawer automatically in the future.
                fragment.userLearnedDrawer = true;
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(fragment.getActivity());
                // This keeps the stored value in step with the in-memory flag set above.
                sp.edit().putBoolean("navigation_drawer_learned", true).apply();
            }
            fragment.getActivity().supportInvalidateOptionsMenu();
            fragment.drawerListView.invalidateViews();
            // Runs on every opening, not only the first.
            MainActivity.hideKeyboard();
        }
    }

    /**
     * Called when a drawer has settled in a completely closed state.
     *
     * @param drawerView  Drawer view that is now closed
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (fragment.isAdded()) {
            // Closing makes the same call as opening, but leaves the learned flag and the keyboard
            // alone.
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

}
