/*
 * Writes the class chosen in a spinner into CriteriaSearchTask's shared static criteria as soon as
 * it is picked.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class ClassSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ArrayList classes;

    ClassSpinnerListener(ArrayList classes) {
        this.classes = classes;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes classes directly, so the list must be in the spinner adapter's order;
        // CriteriaSearchTask passes the same list that backs that adapter.
        String selectedClass = (String) classes.get(i);
        CriteriaSearchTask.criteria.setMonsterClass(selectedClass);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
