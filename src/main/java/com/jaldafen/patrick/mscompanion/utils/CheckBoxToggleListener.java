/*
 * Click listener that flips a captured checkbox between checked and unchecked, whichever view was
 * clicked.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles the given checkbox when clicked
 */
final class CheckBoxToggleListener implements View.OnClickListener {
    final CheckBox checkBox;

    CheckBoxToggleListener(CheckBox checkBox){
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
