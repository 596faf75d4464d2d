package com.jaldafen.patrick.mscompanion.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view that searches on click or long press while it is held, as press feedback. Returns
 * false, so the click or long click still fires.
 */
class SearchTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
