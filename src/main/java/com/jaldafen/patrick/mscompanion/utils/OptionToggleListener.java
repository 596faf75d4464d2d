package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.CheckBox;

/**
 * Listener for toggling the given checkbox
 */
final class OptionToggleListener implements View.OnClickListener {
    final CheckBox checkBox;

    OptionToggleListener(CheckBox checkBox){
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // Listeners on the checkbox are notified, since the state changes through setChecked.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
