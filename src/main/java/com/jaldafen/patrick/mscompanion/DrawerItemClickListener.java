/*
 * Forwards a tap on a drawer list row to NavigationDrawerFragment.selectItem with the row
 * position; the view and id arguments are not used.
 */
package com.jaldafen.patrick.mscompanion;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.selectItem(position);
    }

}
