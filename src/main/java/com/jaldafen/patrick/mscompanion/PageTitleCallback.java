package com.jaldafen.patrick.mscompanion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Shows MainActivity.title in the action bar once a page in the container has built its view:
 * each page sets the title while it builds.
 */
class PageTitleCallback extends FragmentManager.FragmentLifecycleCallbacks {

    final MainActivity activity;

    PageTitleCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fragmentManager, Fragment fragment, View view, Bundle savedInstanceState) {
        if (fragment.getId() == R.id.container) {
            activity.getSupportActionBar().setTitle(MainActivity.title);
        }
    }

}
