/*
 * Unchecks MainActivity's overlay switch; the long-hold shutdown posts it to the main looper so
 * the view changes on the UI thread.
 */
package com.jaldafen.patrick.mscompanion.ChatHeadService;

import com.jaldafen.patrick.mscompanion.MainActivity;

class SwitchUncheckRunnable implements Runnable {

    final OverlayTouchListener touchListener;

    SwitchUncheckRunnable(OverlayTouchListener touchListener) { this.touchListener = touchListener; }

    @Override
    public void run() { MainActivity.overlaySwitch.setChecked(false); }
}
