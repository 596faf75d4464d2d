/*
 * Check-change listener that unchecks every checkbox in its list when the watched button becomes
 * checked; unchecking the button changes nothing.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * Unchecks the checkboxes in the array list when this button gets checked
 */
final class MutuallyExclusiveCheckListener implements CompoundButton.OnCheckedChangeListener{
    final ArrayList checkBoxes;

    MutuallyExclusiveCheckListener(ArrayList checkBoxes){
        this.checkBoxes = checkBoxes;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            for(CheckBox cb : (ArrayList<CheckBox>)checkBoxes){
                // Each setChecked(false) fires that box's own listeners if its state actually
                // changes.
                cb.setChecked(false);
            }
        }
    }
}
