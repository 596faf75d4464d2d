package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles the given checkbox when clicked
 */
final class LabelToggleListener implements View.OnClickListener {
    final CheckBox checkBox;

    LabelToggleListener(CheckBox checkBox){
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The change goes through setChecked, so listeners on the checkbox see it.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
