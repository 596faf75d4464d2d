/*
 * Runnable that syncs the navigation drawer toggle's indicator with the fragment's current drawer
 * state.
 */
package com.jaldafen.patrick.mscompanion;

class DrawerHintRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    DrawerHintRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.drawerToggle.syncState();
    }

}
