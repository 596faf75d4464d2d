package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles the given checkbox when clicked
 */
final class RowToggleListener implements View.OnClickListener {
    final CheckBox checkBox;

    RowToggleListener(CheckBox checkBox){
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // Toggling through setChecked also notifies the box's OnCheckedChangeListener, if one is
        // set.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
