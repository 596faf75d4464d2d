/*
 * Decides whether the Monsterpedia search UI can be shown. computeResult returns null when
 * MainActivity.dataManager is not loaded, and an empty list when it is. onResultReady acts only on
 * a non-null result: it hides the loading panel and appends the main layout of a new
 * SearchFragment.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

import java.util.ArrayList;

class MonsterpediaLoader implements TaskDelegate {
    final MonsterpediaFragment fragment;
    final RelativeLayout loadingPanel;
    final LinearLayout container;

    MonsterpediaLoader(MonsterpediaFragment fragment, RelativeLayout loadingPanel, LinearLayout layout) {
        this.fragment = fragment;
        this.loadingPanel = loadingPanel;
        this.container = layout;
    }


    @Override
    public Object computeResult() {
        ArrayList result = null;
        if (MainActivity.dataManager == null)
            return result;

        // The list's contents are never used. A non-null value only signals that data is
        // available.
        result = new ArrayList<>();

        return result;
    }

    @Override
    public void onResultReady(Object result) {
        if (result != null)
        {
            loadingPanel.setVisibility(View.GONE);
            // A new SearchFragment is created on every load. Only its main layout view is attached
            // here.
            container.addView((new SearchFragment()).getMainLayout());
        }
    }
}
