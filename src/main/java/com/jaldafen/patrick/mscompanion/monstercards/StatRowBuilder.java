/*
 * Builds small horizontal text rows for monster detail blocks: a plain indented line, a gray
 * "label: " followed by a value, or the same with a coloured value and a bracketed breakdown.
 * Value views are inflated from the textview_roboto_medium layout, so that layout's root must be a
 * TextView for the casts to hold.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public class StatRowBuilder {
    /**
     * Indents the single text on the left by card_stats_indent. Views use the caller's context,
     * while the dimension is read through MainActivity.context.
     */
    public LinearLayout createTextRow(Context parentContext, String text) {
        LinearLayout row = new LinearLayout(parentContext);
        int indent = (int)MainActivity.context.getResources().getDimension(R.dimen.card_stats_indent);
        row.setPadding(indent, 0, 0, 0);
        TextView label = new TextView(parentContext);
        label.setText(text);
        row.addView(label);
        return row;
    }

    /**
     * For labelText "Boss" and valueText "Yes", the row reads "Boss: Yes", with the label in gray
     * and the value in the inflated style.
     */
    public LinearLayout createLabeledRow(Context parentContext, String labelText, String valueText) {
        LinearLayout row = new LinearLayout(parentContext);
        // The 10 is in raw pixels, not a dimension resource, so this gap does not scale with
        // screen density.
        row.setPadding(0, 10, 0, 0);
        TextView label = new TextView(parentContext);
        label.setText(labelText + ": ");
        label.setTextColor(MainActivity.context.getResources().getColor(R.color.medium_gray_text));
        row.addView(label);
        // Inflated with no parent, so the row's addView gives it default wrap-content layout
        // params.
        TextView valueTextview = (TextView) View.inflate(MainActivity.context, R.layout.textview_roboto_medium, null);
        valueTextview.setText(valueText);
        row.addView(valueTextview);
        return row;
    }

    /**
     * Like createLabeledRow, but the value takes the given colour and its breakdown follows in
     * parentheses. For example, breakdownText "12000 + 1500" adds " (12000 + 1500)".
     */
    public LinearLayout createColoredRow(Context parentContext, String labelText, String valueText, String breakdownText, int color) {
        LinearLayout row = new LinearLayout(parentContext);
        row.setPadding(0, 10, 0, 0);
        TextView label = new TextView(parentContext);
        label.setText(labelText + ": ");
        label.setTextColor(MainActivity.context.getResources().getColor(R.color.medium_gray_text));
        row.addView(label);
        TextView valueTextview = (TextView) View.inflate(MainActivity.context, R.layout.textview_roboto_medium, null);
        valueTextview.setText(valueText);
        valueTextview.setTextColor(color);
        row.addView(valueTextview);

        TextView breakdownTextview = (TextView) View.inflate(MainActivity.context, R.layout.textview_roboto_medium, null);
        breakdownTextview.setText(" (" + breakdownText + ")");
        row.addView(breakdownTextview);
        return row;
    }
}
