/*
 * Searches the loaded monster data on a background thread using criteria stored in default shared
 * preferences, and builds the dialog in which those criteria are chosen. showCriteriaDialog
 * presets the checkboxes and spinners from saved preferences and hands the controls to
 * SearchCriteriaSaver on Search. The constructor reads the same preference keys into a fresh
 * SearchCriteria. doInBackground filters MainActivity.dataManager.monstersById into results and
 * sorts them. onPostExecute then runs on the UI thread, writes a summary into
 * SearchFragment.tipText and passes results to the ResultsListener.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class CriteriaSearchTask extends AsyncTask<Void, Void, ArrayList> {
    /**
     * Receives the results list from showResults, but only if MainActivity.resumed is true at that
     * moment.
     */
    private ResultsListener callback;
    /**
     * Static and reassigned by every constructor, so the newest task's criteria are also the ones
     * the dialog's class spinner writes into. It starts with empty criteria, so the dialog's class
     * spinner has somewhere to write before any task has run.
     */
    static SearchCriteria criteria = new SearchCriteria();
    /**
     * Filled on the worker thread by filterMonsters and read on the UI thread by showResults,
     * which AsyncTask keeps in order. Each task creates its own list, so every run starts empty.
     */
    ArrayList results;
    /**
     * Initialised once, when the class is first loaded, so MainActivity.context must already be
     * set before anything touches this class.
     */
    static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            MainActivity.context);

    public CriteriaSearchTask(ResultsListener callback) {
        this.callback = callback;
        results = new ArrayList();
        // Replaces the shared criteria, so any class ClassSpinnerListener wrote into the previous
        // object is dropped in favour of the saved preferences.
        criteria = new SearchCriteria();
        // If Any is checked, names stays empty, which filterMonsters reads as no element
        // restriction. Otherwise each checked element is added; e.g. Fire and Dark checked gives
        // names {Fire, Dark}, and with none checked names is again empty.
        if (!prefs.getBoolean("CriteriaSearchCbAnyChecked", false)) {
            if (prefs.getBoolean("CriteriaSearchCbFireChecked", false)) {
                criteria.addName("Fire");
            }
            if (prefs.getBoolean("CriteriaSearchCbWaterChecked", false)) {
                criteria.addName("Water");
            }
            if (prefs.getBoolean("CriteriaSearchCbWoodChecked", false)) {
                criteria.addName("Wood");
            }
            if (prefs.getBoolean("CriteriaSearchCbLightChecked", false)) {
                criteria.addName("Light");
            }
            if (prefs.getBoolean("CriteriaSearchCbDarkChecked", false)) {
                criteria.addName("Dark");
            }
        }
        // Missing spinner settings fall back to "Any", which filterMonsters treats as no
        // restriction. Base forms are excluded unless a stored preference says otherwise.
        criteria.setAbility1(prefs.getString("CriteriaSearchSpinnerAbility1Setting", "Any"));
        criteria.setAbility2(prefs.getString("CriteriaSearchSpinnerAbility2Setting", "Any"));
        criteria.setMonsterClass(prefs.getString("CriteriaSearchSpinnerClassSetting", "Any"));
        criteria.setExcludeBaseForms(prefs.getBoolean("CriteriaSearchCbExcludeBaseFormsChecked", true));
    }

    /**
     * Must run on the UI thread, since it inflates views and shows an AlertDialog on
     * MainActivity.context.
     */
    public static void showCriteriaDialog() {
        final ArrayList abilities = new ArrayList(MainActivity.dataManager.abilities);
        Collections.sort(abilities);
        // "Any" is inserted after sorting so it always sits at index 0. Ability2VisibilityListener
        // relies on position 0 meaning Any.
        abilities.add(0, "Any");
        // Sorts the shared dataManager.classes list in place before copying it, whereas abilities
        // is sorted only in its copy.
        Collections.sort(MainActivity.dataManager.classes);
        final ArrayList classes = new ArrayList(MainActivity.dataManager.classes);
        classes.add(0, "Any");

        final ArrayList elementCheckboxes = new ArrayList();

        LinearLayout llCriteriaSearch = (LinearLayout) View.inflate(MainActivity.context, R.layout.criteria_search, null);
        LinearLayout llAny = (LinearLayout) llCriteriaSearch.findViewById(R.id.llAny);
        LinearLayout llFire = (LinearLayout) llCriteriaSearch.findViewById(R.id.llFire);
        LinearLayout llWater = (LinearLayout) llCriteriaSearch.findViewById(R.id.llWater);
        LinearLayout llWood = (LinearLayout) llCriteriaSearch.findViewById(R.id.llWood);
        LinearLayout llLight = (LinearLayout) llCriteriaSearch.findViewById(R.id.llLight);
        LinearLayout llDark = (LinearLayout) llCriteriaSearch.findViewById(R.id.llDark);
        ImageView ivFire = (ImageView) llCriteriaSearch.findViewById(R.id.ivFire);
        ImageView ivWater = (ImageView) llCriteriaSearch.findViewById(R.id.ivWater);
        ImageView ivWood = (ImageView) llCriteriaSearch.findViewById(R.id.ivWood);
        ImageView ivLight = (ImageView) llCriteriaSearch.findViewById(R.id.ivLight);
        ImageView ivDark = (ImageView) llCriteriaSearch.findViewById(R.id.ivDark);
        CheckBox cbAny = (CheckBox) llCriteriaSearch.findViewById(R.id.cbAny);
        CheckBox cbFire = (CheckBox) llCriteriaSearch.findViewById(R.id.cbFire);
        CheckBox cbWater = (CheckBox) llCriteriaSearch.findViewById(R.id.cbWater);
        CheckBox cbWood = (CheckBox) llCriteriaSearch.findViewById(R.id.cbWood);
        CheckBox cbLight = (CheckBox) llCriteriaSearch.findViewById(R.id.cbLight);
        CheckBox cbDark = (CheckBox) llCriteriaSearch.findViewById(R.id.cbDark);

        // These defaults match the constructor except for Any. With nothing stored, the dialog
        // shows Any checked while the constructor finds no element checked; both lead to no
        // element filter.
        cbAny.setChecked(prefs.getBoolean("CriteriaSearchCbAnyChecked", true));
        cbFire.setChecked(prefs.getBoolean("CriteriaSearchCbFireChecked", false));
        cbWater.setChecked(prefs.getBoolean("CriteriaSearchCbWaterChecked", false));
        cbWood.setChecked(prefs.getBoolean("CriteriaSearchCbWoodChecked", false));
        cbLight.setChecked(prefs.getBoolean("CriteriaSearchCbLightChecked", false));
        cbDark.setChecked(prefs.getBoolean("CriteriaSearchCbDarkChecked", false));

        // The tags hold the same element names the constructor adds to criteria.names.
        cbFire.setTag("Fire");
        cbWater.setTag("Water");
        cbWood.setTag("Wood");
        cbLight.setTag("Light");
        cbDark.setTag("Dark");

        // Each checkbox gets a drawable from its own call rather than sharing one instance.
        cbAny.setButtonDrawable(createCheckboxDrawable());
        cbFire.setButtonDrawable(createCheckboxDrawable());
        cbWater.setButtonDrawable(createCheckboxDrawable());
        cbWood.setButtonDrawable(createCheckboxDrawable());
        cbLight.setButtonDrawable(createCheckboxDrawable());
        cbDark.setButtonDrawable(createCheckboxDrawable());

        Drawable fire = MainActivity.context.getResources().getDrawable(R.drawable.element_fire);
        Drawable water = MainActivity.context.getResources().getDrawable(R.drawable.element_water);
        Drawable wood = MainActivity.context.getResources().getDrawable(R.drawable.element_wood);
        Drawable light = MainActivity.context.getResources().getDrawable(R.drawable.element_light);
        Drawable dark = MainActivity.context.getResources().getDrawable(R.drawable.element_dark);

        // The casts assume each element resource loads as a BitmapDrawable; any other drawable
        // type throws ClassCastException here.
        Bitmap bmFire = ((BitmapDrawable) fire).getBitmap();
        Bitmap bmWater = ((BitmapDrawable) water).getBitmap();
        Bitmap bmWood = ((BitmapDrawable) wood).getBitmap();
        Bitmap bmLight = ((BitmapDrawable) light).getBitmap();
        Bitmap bmDark = ((BitmapDrawable) dark).getBitmap();

        // getDimension returns pixels as a float and the int cast truncates, so 36.75px yields a
        // 36x36 bitmap. The true argument requests filtered scaling.
        BitmapDrawable fireScaled = new BitmapDrawable(MainActivity.context.getResources(), Bitmap.createScaledBitmap(bmFire,
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size),
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size), true));
        BitmapDrawable waterScaled = new BitmapDrawable(MainActivity.context.getResources(), Bitmap.createScaledBitmap(bmWater,
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size),
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size), true));
        BitmapDrawable woodScaled = new BitmapDrawable(MainActivity.context.getResources(), Bitmap.createScaledBitmap(bmWood,
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size),
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size), true));
        BitmapDrawable lightScaled = new BitmapDrawable(MainActivity.context.getResources(), Bitmap.createScaledBitmap(bmLight,
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size),
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size), true));
        BitmapDrawable darkScaled = new BitmapDrawable(MainActivity.context.getResources(), Bitmap.createScaledBitmap(bmDark,
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size),
                (int) MainActivity.context.getResources().getDimension(R.dimen.element_checkbox_image_size), true));

        ivFire.setImageDrawable(fireScaled);
        ivWater.setImageDrawable(waterScaled);
        ivWood.setImageDrawable(woodScaled);
        ivLight.setImageDrawable(lightScaled);
        ivDark.setImageDrawable(darkScaled);

        elementCheckboxes.add(cbFire);
        elementCheckboxes.add(cbWater);
        elementCheckboxes.add(cbWood);
        elementCheckboxes.add(cbLight);
        elementCheckboxes.add(cbDark);

        // Each row's click listener is bound to that row's own checkbox.
        llAny.setOnClickListener(new CheckBoxToggleListener(cbAny));
        llFire.setOnClickListener(new CheckBoxToggleListener(cbFire));
        llWater.setOnClickListener(new CheckBoxToggleListener(cbWater));
        llWood.setOnClickListener(new CheckBoxToggleListener(cbWood));
        llLight.setOnClickListener(new CheckBoxToggleListener(cbLight));
        llDark.setOnClickListener(new CheckBoxToggleListener(cbDark));

        // Any gets the list of element boxes, and each element box gets Any, so the two sides of
        // the group are linked in both directions.
        cbAny.setOnCheckedChangeListener(new MutuallyExclusiveCheckListener(elementCheckboxes));

        for (Object o : elementCheckboxes) {
            CheckBox box = (CheckBox) o;
            box.setOnCheckedChangeListener(new CheckBoxUncheckListener(cbAny));
        }

        Spinner spinnerAbility1 = (Spinner) llCriteriaSearch.findViewById(R.id.spinnerAbility);
        Spinner spinnerAbility2 = (Spinner) llCriteriaSearch.findViewById(R.id.spinnerAbility2);
        // Stays hidden until Ability2VisibilityListener sees a position other than 0 on the first
        // ability spinner.
        spinnerAbility2.setVisibility(View.GONE);
        CheckBox checkboxExcludeBaseMonsters = (CheckBox) llCriteriaSearch.findViewById(R.id.checkboxExcludeBaseMonsters);

        checkboxExcludeBaseMonsters.setButtonDrawable(createCheckboxDrawable());

        // One adapter backs both ability spinners, so both always offer the same list in the same
        // order.
        ArrayAdapter abilityAdapter = new ArrayAdapter<>(MainActivity.context, android.R.layout.simple_spinner_dropdown_item, abilities);

        spinnerAbility1.setAdapter(abilityAdapter);
        int selectedAbility1 = abilities.indexOf(prefs.getString("CriteriaSearchSpinnerAbility1Setting", "Any"));
        spinnerAbility1.setSelection(selectedAbility1);
        spinnerAbility1.setOnItemSelectedListener(new Ability2VisibilityListener(spinnerAbility2));

        spinnerAbility2.setAdapter(abilityAdapter);
        int selectedAbility2 = abilities.indexOf(prefs.getString("CriteriaSearchSpinnerAbility2Setting", "Any"));
        spinnerAbility2.setSelection(selectedAbility2);
        spinnerAbility2.setOnItemSelectedListener(new NoOpItemSelectedListener());

        Spinner spinnerClass = (Spinner) llCriteriaSearch.findViewById(R.id.spinnerClass);
        ArrayAdapter classAdapter = new ArrayAdapter<>(MainActivity.context, android.R.layout.simple_spinner_dropdown_item, classes);
        spinnerClass.setAdapter(classAdapter);
        int selectedClass = classes.indexOf(prefs.getString("CriteriaSearchSpinnerClassSetting", "Any"));
        spinnerClass.setSelection(selectedClass);
        // Writes the chosen class straight into the static criteria as the user picks it,
        // independently of the Search button.
        spinnerClass.setOnItemSelectedListener(new ClassSpinnerListener(classes));

        checkboxExcludeBaseMonsters.setChecked(prefs.getBoolean("CriteriaSearchCbExcludeBaseFormsChecked", true));

        // SearchCriteriaSaver receives every control of the dialog. Cancel only gets a
        // DismissListener.
        new AlertDialog.Builder(MainActivity.context, R.style.AppCompatAlertDialogStyle)
                .setTitle("Search monsters")
                .setView(llCriteriaSearch)
                .setPositiveButton("Search", new SearchCriteriaSaver(cbAny, cbFire, cbWater, cbWood, cbLight, cbDark,
                        spinnerAbility1, spinnerAbility2, spinnerClass, checkboxExcludeBaseMonsters, llCriteriaSearch))
                .setNegativeButton("Cancel", new DismissListener())
                .create()
                .show();
    }

    /**
     * Builds a two-state checkbox drawable: the on image tinted app_blue_very_dark and the off
     * image tinted toolbar_light_gray, both sized to standard_checkbox_size rounded to whole
     * pixels.
     */
    public static CheckedColorDrawable createCheckboxDrawable() {
        return new CheckedColorDrawable(MainActivity.context,
                R.drawable.material_checkbox_on, MainActivity.context.getResources().getColor(R.color.app_blue_very_dark),
                R.drawable.material_checkbox_off, MainActivity.context.getResources().getColor(R.color.toolbar_light_gray),
                Math.round(MainActivity.context.getResources().getDimension(R.dimen.standard_checkbox_size)),
                Math.round(MainActivity.context.getResources().getDimension(R.dimen.standard_checkbox_size)));
    }

    /**
     * Runs on the worker thread. Matches are collected in the results field, not returned.
     */
    protected ArrayList filterMonsters(Void... params) {
        long t1 = System.currentTimeMillis();

        for (Map.Entry entry : MainActivity.dataManager.monstersById.entrySet()) {
            String key = (String) entry.getKey();
            ItemData value = (ItemData) entry.getValue();
            // Fields a monster lacks become empty strings, so a non-empty ability or class from
            // the criteria can never match them.
            String ability = value.getStringOrDefault("Ability", "");
            String _class = value.getStringOrDefault("Class", "");
            String element = value.getStringOrDefault("Element", "");
            String gaugeType = value.getStringOrDefault("Gauge", "");
            String form = value.getStringOrDefault("Form", "");

            // A monster is kept only if all five tests pass. An ability matches by substring
            // against either the Ability or the Gauge text, and the class must match exactly. Form
            // "Base" is dropped when excludeBaseForms is set. The element must be in names unless
            // names is empty. E.g. with everything else "Any", excludeBaseForms true and names
            // {Water}: a Water base form is dropped, another Water form is kept, and any Fire
            // monster is dropped.
            if ((criteria.ability1.equals("Any") || (ability.contains(criteria.ability1) || gaugeType.contains(criteria.ability1)))
                    && (criteria.ability2.equals("Any") || (ability.contains(criteria.ability2) || gaugeType.contains(criteria.ability2)))
                    && (criteria.monsterClass.equals("Any") || criteria.monsterClass.equals(_class))
                    && !(criteria.excludeBaseForms && form.equals("Base"))
                    && (criteria.names.size() <= 0 || criteria.names.contains(element))) {
                results.add(value);
            }
        }
        // Sorted with CriteriaMonsterIdComparator, which is given this task.
        Collections.sort(results, new CriteriaMonsterIdComparator(this));

        long t2 = System.currentTimeMillis();
        // The elapsed time covers filtering and sorting.
        Crashlytics.getInstance().core.log(Log.INFO, "AsyncBrowse", "Criteria search completed in " + String.valueOf(t2 - t1) + "ms");
        return null;
    }

    /**
     * Runs on the UI thread. If MainActivity is not resumed, nothing is updated and the callback
     * never gets the results.
     */
    protected void showResults(ArrayList o) {
        // reset the drawer selection and hide the keyboard
        if (MainActivity.resumed) {
            int topicSelection = MainActivity.indexOfTitle(MainActivity.context.getString(R.string.monsterpedia));
            // selectItem is called only when the drawer currently shows another entry.
            if (MainActivity.navigationDrawerFragment.currentSelectedPosition != topicSelection) {
                MainActivity.navigationDrawerFragment.selectItem(MainActivity.indexOfTitle(MainActivity.context.getString(R.string.monsterpedia)));
            }

            MainActivity.hideKeyboard();

            // searchBar is a static field and is checked for null before use.
            if (SearchFragment.searchBar != null) {
                SearchFragment.searchBar.clearFocus();
            }

            // build tip text including filter selections
            String tip = results.size() + " results (filter: ";
            String filter = new String();
            if (!criteria.names.contains("Any")) {
                if (criteria.names.contains("Fire")) {
                    filter += "Fire/";
                }
                if (criteria.names.contains("Water")) {
                    filter += "Water/";
                }
                if (criteria.names.contains("Wood")) {
                    filter += "Wood/";
                }
                if (criteria.names.contains("Light")) {
                    filter += "Light/";
                }
                if (criteria.names.contains("Dark")) {
                    filter += "Dark/";
                }
                // Drops the trailing slash, e.g. "Fire/Dark/" becomes "Fire/Dark".
                if (filter.length() > 0) {
                    filter = filter.substring(0, filter.length()-1);
                }
            }
            // Each later part gets a ", " prefix only when filter already has text, and ability2
            // is shown only alongside ability1. E.g. names {Fire, Dark}, ability1 "A", class "C"
            // and excludeBaseForms true give "12 results (filter: Fire/Dark, A, C, exclude base
            // forms)".
            if (!criteria.ability1.equals("Any")) {
                if (filter.length() > 0) {
                    filter += ", ";
                }
                filter += criteria.ability1;
                if (!criteria.ability2.equals("Any")) {
                    filter += "/" + criteria.ability2;
                }
            }
            if (!criteria.monsterClass.equals("Any")) {
                if (filter.length() > 0) {
                    filter += ", ";
                }
                filter += criteria.monsterClass;
            }
            if (criteria.excludeBaseForms) {
                if (filter.length() > 0) {
                    filter += ", ";
                }
                filter += "exclude base forms";
            }
            // With no criteria set, the tip reads like "40 results (filter: )".
            filter += ")";
            tip += filter;
            SearchFragment.tipText.setText(tip);

            callback.onResults(results);
        }
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        // Runs on AsyncTask's worker thread; showResults later reads the results field rather than
        // this return value.
        return filterMonsters(params);
    }

    @Override
    protected void onPostExecute(ArrayList o) {
        // Called on the UI thread once doInBackground has finished.
        showResults(o);
    }
}
