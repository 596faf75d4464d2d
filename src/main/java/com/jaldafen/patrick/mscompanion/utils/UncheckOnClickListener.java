/*
 * Dialog button listener that sets a captured button back to unchecked when pressed.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class UncheckOnClickListener implements DialogInterface.OnClickListener{
    final CompoundButton button;

    UncheckOnClickListener(CompoundButton button){
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // A null button is allowed; the click then does nothing.
        if (button != null) {
            button.setChecked(false);
        }
    }
}
