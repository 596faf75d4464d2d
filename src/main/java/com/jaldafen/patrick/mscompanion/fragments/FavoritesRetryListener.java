/*
 * Callback that FavoritesFragment registers with MainActivity.runWhenDataReady while data is
 * missing. Its action calls MainActivity.refreshFragment so the screen is rebuilt.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import com.jaldafen.patrick.mscompanion.ActionCallback;
import com.jaldafen.patrick.mscompanion.MainActivity;

class FavoritesRetryListener implements ActionCallback {
    final FavoritesFragment fragment;

    FavoritesRetryListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        MainActivity.refreshFragment();
    }
}
