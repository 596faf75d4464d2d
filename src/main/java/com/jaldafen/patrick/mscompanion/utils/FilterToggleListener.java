package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles the checkbox state when clicked.
 */
final class FilterToggleListener implements View.OnClickListener {
    final CheckBox checkBox;

    FilterToggleListener(CheckBox checkBox){
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // Flipping via setChecked also runs any change listener attached to the box.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
