/*
 * A checked-state listener whose callback does nothing, so toggling a box it is set on saves,
 * shows and reports nothing.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.widget.CompoundButton;

class NoOpCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RecycleAdapter adapter;

    NoOpCheckedListener(RecycleAdapter adapter_)
    {
        adapter = adapter_;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // NOOP
    }

}
