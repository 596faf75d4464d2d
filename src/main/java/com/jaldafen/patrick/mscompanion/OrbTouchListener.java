package com.jaldafen.patrick.mscompanion;

import android.view.MotionEvent;
import android.view.View;

/**
 * Marks a change of the orb switch as made by the user: the touch comes before the switch
 * changes, so OrbToggleListener then acts on it. The touch itself is left to the switch.
 */
class OrbTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        MainActivity.overlayTouched = true;
        return false;
    }

}
