/*
 * On each orientation sensor event, re-reads the display size and recomputes the chathead's drag
 * bounds, writing maxX, maxY and navigationBarHeight straight into the service's fields. It then
 * clamps the layout params it was given and reapplies them to the chathead window. These params
 * are the same object the touch listener moves, so drags and rotations stay within one set of
 * bounds.
 */
package com.jaldafen.patrick.mscompanion.ChatHeadService;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.jaldafen.patrick.mscompanion.R;

class OverlayOrientationListener extends OrientationEventListener {

    final OverlayService overlayService;
    final WindowManager.LayoutParams params;

    OverlayOrientationListener(OverlayService overlayService, Context context, int rate,final WindowManager.LayoutParams params) {
        super(context, rate);

        this.overlayService = overlayService;
        this.params = params;
    }

    @Override
    public void onOrientationChanged(int orientation) {

        overlayService.windowManager = (WindowManager)overlayService.getSystemService(Context.WINDOW_SERVICE);
        Display display = overlayService.windowManager.getDefaultDisplay();
        display = overlayService.windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Recomputing the bounds the chathead may be moved within
        overlayService.navigationBarHeight = overlayService.getNavigationBarHeight(overlayService.getApplicationContext());
        // For example, a 1080-pixel-wide display with a 150-pixel chathead gives maxX 930.
        overlayService.maxX = size.x - (int)(overlayService.getResources().getDimension(R.dimen.chathead_size_dp));
        overlayService.maxY = size.y - overlayService.navigationBarHeight - (int)(overlayService.getResources().getDimension(R.dimen.chathead_size_dp));

        overlayService.clampToScreen(params);


        try {
            // If the chathead is not attached to the window manager, this throws
            // IllegalArgumentException and the service stops itself.
            overlayService.windowManager.updateViewLayout(overlayService.chatHead, params);
        } catch (IllegalArgumentException e) { overlayService.stopSelf(); }
    }
}
