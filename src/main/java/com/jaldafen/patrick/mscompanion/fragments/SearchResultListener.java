package com.jaldafen.patrick.mscompanion.fragments;

import com.jaldafen.patrick.mscompanion.utils.SearchCallback;

import java.util.ArrayList;

/**
 * Search callback handed to the MonsterSearchTask started when pendingSearchQuery is set.
 */
class SearchResultListener implements SearchCallback {
    final MonsterpediaFragment fragment;

    SearchResultListener(MonsterpediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchResults(final ArrayList results, String userQuery) {
        new SearchResultUpdater(this, results, userQuery).run();
    }
}
