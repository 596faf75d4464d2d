/*
 * Maps an element or tier name to a color int, resolved once from app resources, so each lookup is
 * only a chain of string comparisons.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.graphics.Color;
import android.util.Log;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

/**
 * Quick access to element colors
 */
public class ElementColors {
    /**
     * These resolve when the class first loads, so MainActivity.context must already be set by
     * then; the values do not change afterward.
     */
    private static final int fireColor = MainActivity.context.getResources().getColor(R.color.Fire);
    private static final int darkColor = MainActivity.context.getResources().getColor(R.color.Dark);
    private static final int lightColor = MainActivity.context.getResources().getColor(R.color.Light);
    private static final int woodColor = MainActivity.context.getResources().getColor(R.color.Wood);
    private static final int waterColor = MainActivity.context.getResources().getColor(R.color.Water);
    private static final int grayTextColor = MainActivity.context.getResources().getColor(R.color.dark_gray_text);

    /**
     * Comparisons are exact and case-sensitive, and a null element throws NullPointerException.
     * Tiers reuse element colors: Impossible gets the fire color, Extreme dark, Savage light, and
     * Gold the gray text color.
     */
    public static int getElementColor(String element) {
        int color = Color.BLACK;
        if (element.equals("Light")) {
            color = lightColor;
        } else if (element.equals("Dark")) {
            color = darkColor;
        } else if (element.equals("Fire")) {
            color = fireColor;
        } else if (element.equals("Water")) {
            color = waterColor;
        } else if (element.equals("Wood")) {
            color = woodColor;
        } else if (element.equals("Impossible")) {
            color = fireColor;
        } else if (element.equals("Extreme")) {
            color = darkColor;
        } else if (element.equals("Savage")) {
            color = lightColor;
        } else if (element.equals("Gold")) {
            color = grayTextColor;
        } else {
            // An unmatched name, such as "fire" in lower case, is logged to Crashlytics and
            // returns black.
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "ElementColors", "could not match element: " + element);
        }
        return color;
    }
}
