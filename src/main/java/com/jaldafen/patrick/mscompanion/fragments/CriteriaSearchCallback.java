/*
 * Receives the criteria search results and posts a MonsterSortRunnable with them to the container
 * view, so handling runs later on the UI thread through the view's message queue.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.widget.LinearLayout;

import com.jaldafen.patrick.mscompanion.utils.ResultsListener;

import java.util.ArrayList;

class CriteriaSearchCallback implements ResultsListener {

    final MonsterpediaFragment fragment;
    final LinearLayout container;

    CriteriaSearchCallback(MonsterpediaFragment fragment, LinearLayout layout) {
        this.fragment = fragment;
        this.container = layout;
    }

    @Override
    public void onResults(final ArrayList results) {
        container.post(new MonsterSortRunnable(this, results));
    }
}
