/*
 * Check-change listener that clears a second checkbox whenever the watched button becomes checked,
 * so checking one unchecks the other.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Unchecks the given checkbox when this button gets checked
 */
final class CheckBoxUncheckListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBox checkBox;

    CheckBoxUncheckListener(CheckBox checkBox){
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the button's current state, which equals isChecked here; becoming unchecked leaves
        // the other box alone.
        if(buttonView.isChecked()){
            checkBox.setChecked(false);
        }
    }
}
