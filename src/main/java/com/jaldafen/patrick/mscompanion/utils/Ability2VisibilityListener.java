/*
 * Shows the second ability spinner whenever the first spinner selects any position other than 0,
 * and otherwise hides it and resets it.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class Ability2VisibilityListener implements AdapterView.OnItemSelectedListener {
    final Spinner abilityTwoSpinner;

    Ability2VisibilityListener(Spinner abilityTwoSpinner) {
        this.abilityTwoSpinner = abilityTwoSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position != 0) {
            abilityTwoSpinner.setVisibility(View.VISIBLE);
        } else {
            abilityTwoSpinner.setVisibility(View.GONE);
            // Resetting to position 0 means a hidden second spinner holds the first entry ("Any"
            // in CriteriaSearchTask's list) rather than an earlier choice.
            abilityTwoSpinner.setSelection(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
