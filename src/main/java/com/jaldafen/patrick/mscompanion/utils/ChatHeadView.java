package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The orb OverlayService floats over other apps. It is clickable, so it keeps the whole gesture
 * (down, moves, up) for OverlayTouchListener, which returns false, and its selector background
 * shows the pressed state.
 */
public class ChatHeadView extends ImageView {

    public ChatHeadView(Context context) {
        super(context);
        setClickable(true);
    }
}
