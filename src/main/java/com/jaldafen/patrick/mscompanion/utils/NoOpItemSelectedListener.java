/*
 * Ignores every selection event; CriteriaSearchTask attaches it to the second ability spinner.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
