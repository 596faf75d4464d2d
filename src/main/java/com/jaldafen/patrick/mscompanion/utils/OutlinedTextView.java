/*
 * Outlines its text: each draw strokes the text in strokeColor at strokeWidth, then TextView
 * paints its normal text over it, so the outline shows around the glyphs. The stroke paint copies
 * size, typeface and flags from the view on every draw, and the setters take effect at the next
 * redraw.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

public class OutlinedTextView extends TextView {

    private TextPaint textPaint = null;
    private int strokeColor;
    private int strokeWidth;

    public OutlinedTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textPaint == null) {
            textPaint = new TextPaint();
        }

        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        textPaint.setFlags(getPaintFlags());
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(strokeColor);
        textPaint.setStrokeWidth(strokeWidth);


        String text = getText().toString();
        // Centres the outline horizontally on the view's width at the first line's baseline, so it
        // lines up with a single centred line of text.
        float x = (getWidth() - textPaint.measureText(text)) / 2;
        float y = getBaseline();
        canvas.drawText(text, x, y, textPaint);
        super.onDraw(canvas);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
