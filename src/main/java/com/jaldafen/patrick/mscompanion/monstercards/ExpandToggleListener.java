/*
 * Click handler that forwards every tap on an ExpandableCard's header to that card's toggle
 * method.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final ExpandableCard owner;

    ExpandToggleListener(ExpandableCard owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggle();
    }
}
