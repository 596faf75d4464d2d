/*
 * A click listener that dismisses the dialog it was built with; MonsterPortraitClickListener sets
 * it on the portrait popup's root layout.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MonsterPortraitClickListener owner;
    final Dialog dialog;

    DialogDismissListener(MonsterPortraitClickListener owner_, Dialog dialog_)
    {
        owner = owner_;
        dialog = dialog_;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
