/*
 * Creates a padded vertical block for one berry item. It shows the item's name in bold, coloured
 * by its element, followed by four labelled rows for Stamina, Boss, Ability and Hazards in that
 * fixed order, built by StatRowBuilder.createLabeledRow. CategoryCard adds one block per berry.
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

public class MonsterDetailView {
    LinearLayout root;

    public MonsterDetailView(ItemData monster) {
        int padding = (int)MainActivity.context.getResources().getDimension(R.dimen.layout_padding);
        int margin = (int)MainActivity.context.getResources().getDimension(R.dimen.card_margin);

        root = new LinearLayout(MainActivity.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView nameText = new TextView(MainActivity.context);
        nameText.setText(monster.getString("Name"));
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        // The element value sets only the colour; the element name itself is not shown in this
        // block.
        int elementColor = ElementColors.getElementColor(monster.getString("Element"));
        nameText.setTextColor(elementColor);
        root.addView(nameText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        StatRowBuilder statRowBuilder = new StatRowBuilder();

        // Each label is paired with the field of the same name, so a row reads, for example,
        // "Stamina: " followed by the item's Stamina value.
        root.addView(statRowBuilder.createLabeledRow(MainActivity.context, "Stamina", monster.getString("Stamina")));
        root.addView(statRowBuilder.createLabeledRow(MainActivity.context, "Boss", monster.getString("Boss")));
        root.addView(statRowBuilder.createLabeledRow(MainActivity.context, "Ability", monster.getString("Ability")));
        root.addView(statRowBuilder.createLabeledRow(MainActivity.context, "Hazards", monster.getString("Hazards")));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
