/*
 * Holds the text, colour and typeface of a timer's status line, starting as empty dark_gray_text
 * plain text; the constructor reads timer.context, so the timer must have been built with a
 * Context.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.graphics.Typeface;

import com.jaldafen.patrick.mscompanion.R;

public class EventStatus {
    final EventTimer timer;
    public String text;
    public int color;
    public Typeface typeface;

    public EventStatus(EventTimer timer) {
        this.timer = timer;
        this.text = "";
        this.color = timer.context.getResources().getColor(R.color.dark_gray_text);
        this.typeface = Typeface.DEFAULT;
    }
}
