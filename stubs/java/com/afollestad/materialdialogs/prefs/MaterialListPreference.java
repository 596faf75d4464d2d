// Stand-in for material-dialogs' MaterialListPreference (com.afollestad.material-dialogs): that library is not served here; the framework ListPreference does its work.
package com.afollestad.materialdialogs.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference inflated from the preferences XML; it picks one of its entries in a dialog.
 */
public class MaterialListPreference extends ListPreference {

    public MaterialListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
