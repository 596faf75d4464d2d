package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldafen.patrick.mscompanion.R;

/**
 * A row of 10 icons for a score from 0 to 10: the first score icons show starOn, the rest starOff.
 * 0 means unrated. Touching or dragging over the row sets the score to the icon under the finger
 * and reports it to the listener; setScore does not.
 */
public class CustomRatingBar extends LinearLayout {

    static final int MAX_SCORE = 10;

    Drawable starOn;
    Drawable starOff;
    float score;
    FloatValueListener listener;
    ImageView[] stars;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // Used until the dialog sets its own tinted icons.
        starOff = context.getResources().getDrawable(R.drawable.ic_star_open);
        starOn = context.getResources().getDrawable(R.drawable.ic_star_verylightblue);

        stars = new ImageView[MAX_SCORE];
        for (int i = 0; i < MAX_SCORE; i++) {
            stars[i] = new ImageView(context);
            stars[i].setAdjustViewBounds(true);
            addView(stars[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showScore();
    }

    public void setStarOn(Drawable starOn) {
        this.starOn = starOn;
        showScore();
    }

    public void setStarOff(Drawable starOff) {
        this.starOff = starOff;
        showScore();
    }

    public void setScore(float score) {
        this.score = score;
        showScore();
    }

    public float getScore() {
        return score;
    }

    public void setOnScoreChanged(FloatValueListener listener) {
        this.listener = listener;
    }

    void showScore() {
        for (int i = 0; i < MAX_SCORE; i++) {
            Drawable icon = i < (int) score ? starOn : starOff;
            // Each icon gets its own copy, as one drawable cannot be held by several views.
            Drawable.ConstantState state = icon.getConstantState();
            stars[i].setImageDrawable(state != null ? state.newDrawable() : icon);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The icon under the finger gives the score: the first icon is 1, the last 10.
                int newScore = MAX_SCORE;
                for (int i = 0; i < MAX_SCORE; i++) {
                    if (event.getX() < stars[i].getRight()) {
                        newScore = i + 1;
                        break;
                    }
                }
                if (newScore != score) {
                    setScore(newScore);
                    if (listener != null) {
                        listener.onValueChanged(score);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
