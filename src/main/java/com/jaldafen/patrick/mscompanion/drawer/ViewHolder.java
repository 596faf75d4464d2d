package com.jaldafen.patrick.mscompanion.drawer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View object for the navigation drawer list
 */
class ViewHolder {
    ImageView icon;
    TextView title, subtitle;

    /**
     * Keeps a reference to the adapter that created this holder.
     */
    final ListItemAdapter adapter;
    ViewHolder(ListItemAdapter adapter) {
        this.adapter = adapter;
    }

}
