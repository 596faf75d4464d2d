/*
 * Shows one of two images, both scaled to the same size, depending on whether the view is checked,
 * and tints the shown image with a colour chosen for that state. The constructor registers both
 * images; onStateChange sets the tint, then lets StateListDrawable swap the image.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.jaldafen.patrick.mscompanion.MainActivity;

public class CheckedColorDrawable extends StateListDrawable {
    int checkedColor;
    int uncheckedColor;

    public CheckedColorDrawable(Context context, int checkedImgId, int checkedColor, int uncheckedImgId, int uncheckedColor, int width, int height) {
        // Scaled without filtering (last argument false), so pixel edges stay hard.
        final Bitmap checked = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(MainActivity.context.getResources(), checkedImgId), width, height, false);
        BitmapDrawable d1 = new BitmapDrawable(MainActivity.context.getResources(), checked);

        final Bitmap unchecked = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(MainActivity.context.getResources(), uncheckedImgId), width, height, false);
        BitmapDrawable d2 = new BitmapDrawable(MainActivity.context.getResources(), unchecked);

        addState(new int[]{android.R.attr.state_checked}, d1);
        // The negated attribute matches any state set that lacks state_checked, so every state set
        // picks one of the two images.
        addState(new int[]{-android.R.attr.state_checked}, d2);

        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
    }

    @Override
    protected boolean onStateChange(final int[] states) {
        boolean isChecked = false;
        if (states != null) {
            for (int state : states) {
                if (state == android.R.attr.state_checked) {
                    isChecked = true;
                }
            }
        }
        // SRC_ATOP colours only the image's opaque pixels, so its shape is kept.
        if (isChecked) setColorFilter(checkedColor, PorterDuff.Mode.SRC_ATOP);
        else setColorFilter(uncheckedColor, PorterDuff.Mode.SRC_ATOP);
        return super.onStateChange(states);
    }
}
