/*
 * Checks the wrapped AutoCompleteTextView when the keyboard's search action fires, and shows an
 * error if the text has fewer than 2 characters. It always returns false, so the action is not
 * consumed and the default handling still runs.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

final class MinLengthEditorActionListener implements TextView.OnEditorActionListener {
    private final AutoCompleteTextView view;

    MinLengthEditorActionListener(final AutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(final TextView v,
                                  final int actionId,
                                  final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (view.getText().length() < 2) {
                view.setError("Enter at least 2 characters");
            }
        }
        return false;
    }
}
