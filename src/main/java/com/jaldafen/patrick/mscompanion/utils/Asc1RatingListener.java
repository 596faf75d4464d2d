/*
 * Rating-bar listener for the Asc1 row of the rating dialog. On each change it updates the label,
 * shows the row's unsubmitted marker, flags the row in MonsterDialogs, and relabels the dialog's
 * positive button with the count from MonsterDialogs.getRowCount.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.R;

final class Asc1RatingListener implements FloatValueListener{

    final TextView label;
    final LinearLayout layout;
    final android.support.v7.app.AlertDialog dialog;

    Asc1RatingListener(TextView label, LinearLayout layout, android.support.v7.app.AlertDialog dialog){
        this.label = label;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(float value) {
        // The cast truncates, so a value of 7.5 shows as "7/10".
        label.setText("Your rating: " + (int) value + "/10");
        ((TextView)layout.findViewById(R.id.userRatingUnsubmittedAsc1)).setVisibility(View.VISIBLE);
        // Assigning 1 rather than incrementing keeps the flag at 1 however many times the bar
        // moves. It is set before getRowCount is read below, so the button text reflects this row.
        MonsterDialogs.asc1Rows = 1;
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Picks the singular wording for a count of 1; any other count, such as 3, gives "Submit 3
        // ratings".
        if(MonsterDialogs.getRowCount() == 1) {
            okButton.setText("Submit 1 rating");
        }
        else{
            okButton.setText("Submit " + MonsterDialogs.getRowCount() + " ratings");
        }
    }
}
