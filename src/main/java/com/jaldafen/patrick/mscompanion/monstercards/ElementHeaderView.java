/*
 * Creates a padded vertical block holding one bold line, which shows the item's "Element" value in
 * the colour ElementColors gives for that element. CategoryCard adds one such block per catalyst
 * item and reads it back through getRoot.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.ElementColors;

public class ElementHeaderView {
    LinearLayout root;

    public ElementHeaderView(ItemData monster) {
        int padding = (int)MainActivity.context.getResources().getDimension(R.dimen.layout_padding);
        int margin = (int)MainActivity.context.getResources().getDimension(R.dimen.card_margin);

        root = new LinearLayout(MainActivity.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView element = new TextView(MainActivity.context);
        element.setTypeface(Typeface.DEFAULT_BOLD);
        element.setText(monster.getString("Element"));
        // The colour is looked up from the same string that is displayed, so the text and its
        // colour always match.
        int elementColor = ElementColors.getElementColor(monster.getString("Element"));
        element.setTextColor(elementColor);
        root.addView(element, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
