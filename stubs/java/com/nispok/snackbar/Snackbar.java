// Stand-in for the nispok snackbar (com.nispok:snackbar): that library is not served here; this is a plain bar at the bottom of the activity's content.
package com.nispok.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

/**
 * A bar with a message and an action label. It is built with the chained setters, then shown by
 * SnackbarManager at the bottom of an activity's content. A click on the action tells the action
 * listener and takes the bar away; the event listener hears each step of showing and dismissing.
 */
public class Snackbar extends LinearLayout {

    /**
     * How long the bar stays. LENGTH_INDEFINITE keeps it until its action is clicked or another
     * snackbar replaces it.
     */
    public enum SnackbarDuration {
        LENGTH_INDEFINITE
    }

    private final TextView textView;
    private final TextView actionView;
    private SnackbarDuration duration = SnackbarDuration.LENGTH_INDEFINITE;
    private ActionClickListener actionClickListener;
    private EventListener eventListener;
    private boolean showing;

    private Snackbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(14), padding, dp(14));
        setBackgroundColor(0xFF323232);

        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        actionView = new TextView(context);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionView.setTypeface(Typeface.DEFAULT_BOLD);
        actionView.setAllCaps(true);
        actionView.setPadding(padding, 0, 0, 0);
        actionView.setVisibility(GONE);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClicked(Snackbar.this);
                }
                dismiss(false);
            }
        });
        addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public static Snackbar with(Context context) {
        return new Snackbar(context);
    }

    public Snackbar text(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public Snackbar duration(SnackbarDuration duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The colour of the bar itself.
     */
    public Snackbar color(int color) {
        setBackgroundColor(color);
        return this;
    }

    public Snackbar actionColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public Snackbar actionLabel(CharSequence label) {
        actionView.setText(label);
        actionView.setVisibility(label != null && label.length() > 0 ? VISIBLE : GONE);
        return this;
    }

    public Snackbar actionListener(ActionClickListener listener) {
        actionClickListener = listener;
        return this;
    }

    public Snackbar eventListener(EventListener listener) {
        eventListener = listener;
        return this;
    }

    boolean isShowing() {
        return showing;
    }

    /**
     * Adds the bar along the bottom of the activity's content. onShown follows once the bar has
     * been laid out, so its height is known then.
     */
    void show(Activity activity, boolean byReplace) {
        if (eventListener != null) {
            if (byReplace) {
                eventListener.onShowByReplace(this);
            } else {
                eventListener.onShow(this);
            }
        }
        showing = true;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (showing && eventListener != null) {
                    eventListener.onShown(Snackbar.this);
                }
            }
        });
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Takes the bar away; byReplace tells the event listener a new snackbar takes its place.
     */
    void dismiss(boolean byReplace) {
        if (!showing) {
            return;
        }
        if (eventListener != null) {
            if (byReplace) {
                eventListener.onDismissByReplace(this);
            } else {
                eventListener.onDismiss(this);
            }
        }
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (eventListener != null) {
            eventListener.onDismissed(this);
        }
    }
}
