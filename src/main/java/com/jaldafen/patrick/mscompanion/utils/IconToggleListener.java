package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles the given checkbox when clicked
 */
final class IconToggleListener implements View.OnClickListener {
    final CheckBox checkBox;

    IconToggleListener(CheckBox checkBox){
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // setChecked triggers the checkbox's change listener just as a direct tap would.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
