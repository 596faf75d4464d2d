/*
 * Dialog button listener that saves the criteria dialog's checkbox and spinner choices to
 * CriteriaSearchTask.prefs and then starts a CriteriaSearchTask. The widgets are captured at
 * construction and read only when the button is clicked, so the saved values are the user's final
 * choices. Results travel from the task to DelayedResultsCallback, which posts
 * SortAndDisplayRunnable to show them.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Saves the search criteria settings and starts the criteria search.
 */
final class SearchCriteriaSaver implements DialogInterface.OnClickListener{
    /**
     * The "any" box and the five element boxes are each saved under their own CriteriaSearchCb key
     * in onClick.
     */
    final CheckBox anyCheckBox;
    final CheckBox fireCheckBox;
    final CheckBox waterCheckBox;
    final CheckBox woodCheckBox;
    final CheckBox lightCheckBox;
    final CheckBox darkCheckBox;
    final Spinner ability1Spinner;
    final Spinner ability2Spinner;
    final Spinner classSpinner;
    final CheckBox excludeBaseFormsCheckBox;
    final LinearLayout criteriaLayout;

    SearchCriteriaSaver(CheckBox anyCheckBox, CheckBox fireCheckBox, CheckBox waterCheckBox,
                        CheckBox woodCheckBox, CheckBox lightCheckBox, CheckBox darkCheckBox,
                        Spinner ability1Spinner, Spinner ability2Spinner, Spinner classSpinner,
                        CheckBox excludeBaseFormsCheckBox, LinearLayout criteriaLayout){
        this.anyCheckBox = anyCheckBox;
        this.fireCheckBox = fireCheckBox;
        this.waterCheckBox = waterCheckBox;
        this.woodCheckBox = woodCheckBox;
        this.lightCheckBox = lightCheckBox;
        this.darkCheckBox = darkCheckBox;
        this.ability1Spinner = ability1Spinner;
        this.ability2Spinner = ability2Spinner;
        this.classSpinner = classSpinner;
        this.excludeBaseFormsCheckBox = excludeBaseFormsCheckBox;
        this.criteriaLayout = criteriaLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each of the ten settings is written with its own editor and commit(), which writes
        // synchronously on the thread handling the click.
        CriteriaSearchTask.prefs.edit().putBoolean("CriteriaSearchCbAnyChecked",
                anyCheckBox.isChecked()).commit();
        CriteriaSearchTask.prefs.edit().putBoolean("CriteriaSearchCbFireChecked",
                fireCheckBox.isChecked()).commit();
        CriteriaSearchTask.prefs.edit().putBoolean("CriteriaSearchCbWaterChecked",
                waterCheckBox.isChecked()).commit();
        CriteriaSearchTask.prefs.edit().putBoolean("CriteriaSearchCbWoodChecked",
                woodCheckBox.isChecked()).commit();
        CriteriaSearchTask.prefs.edit().putBoolean("CriteriaSearchCbLightChecked",
                lightCheckBox.isChecked()).commit();
        CriteriaSearchTask.prefs.edit().putBoolean("CriteriaSearchCbDarkChecked",
                darkCheckBox.isChecked()).commit();
        // Stores the selected item's toString() text, not its position.
        CriteriaSearchTask.prefs.edit().putString("CriteriaSearchSpinnerAbility1Setting",
                ability1Spinner.getSelectedItem().toString()).commit();
        // A second ability spinner that is GONE is saved as "Any", so a stale selection left in
        // the hidden spinner is not saved.
        if(ability2Spinner.getVisibility() == View.GONE){
            CriteriaSearchTask.prefs.edit().putString("CriteriaSearchSpinnerAbility2Setting",
                    "Any").commit();
        }else{
            CriteriaSearchTask.prefs.edit().putString("CriteriaSearchSpinnerAbility2Setting",
                    ability2Spinner.getSelectedItem().toString()).commit();
        }
        CriteriaSearchTask.prefs.edit().putString("CriteriaSearchSpinnerClassSetting",
                classSpinner.getSelectedItem().toString()).commit();
        CriteriaSearchTask.prefs.edit().putBoolean("CriteriaSearchCbExcludeBaseFormsChecked",
                excludeBaseFormsCheckBox.isChecked()).commit();
        // The search starts only after all settings are saved. Its results come back through
        // DelayedResultsCallback.
        new CriteriaSearchTask(new DelayedResultsCallback(this)).execute(new Void[0]);
    }
}
