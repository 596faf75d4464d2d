/*
 * Closes the given dialog on any click. PortraitClickListener attaches it to the popup's root,
 * because that popup cannot be cancelled with Back.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.app.Dialog;
import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final PortraitClickListener owner;
    final Dialog dialog;

    PopupDismissListener(PortraitClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
