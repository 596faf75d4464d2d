/*
 * Builds one white card for a single day of the schedule: a right-aligned day label, then one
 * block per item of the chosen category. The day comes from MainActivity.dataManager.orderedDays
 * at the given index, and the same day name keys catalystSchedule, whose per-day map holds a
 * "Berry" item map and a "Catalyst" item map. Berry items become MonsterDetailView blocks and
 * catalyst items become ElementHeaderView blocks, in the order a KeyedSortComparator gives.
 * Callers add the result of getCard to their own layout.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.KeyedSortComparator;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CategoryCard {
    CardView card;

    public CategoryCard(int index, String category) {
        // Dimensions are converted to pixels and truncated to int. The padding indents the inner
        // layouts, and the margin spaces the card from its neighbours above and below.
        int padding = (int)MainActivity.context.getResources().getDimension(R.dimen.layout_padding);
        int margin = (int)MainActivity.context.getResources().getDimension(R.dimen.card_margin);

        card = new CardView(MainActivity.context);
        card.setCardBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cardLp.setMargins(0, margin, 0, margin);
        card.setLayoutParams(cardLp);

        LinearLayout root = new LinearLayout(MainActivity.context);
        root.setPadding(padding, padding, padding, padding);
        root.setOrientation(LinearLayout.VERTICAL);
        card.addView(root);

        TextView dayText = new TextView(MainActivity.context);
        dayText.setText(MainActivity.dataManager.orderedDays[index]);
        dayText.setGravity(Gravity.RIGHT);
        root.addView(dayText);

        LinearLayout categoryRoot = new LinearLayout(MainActivity.context);
        categoryRoot.setOrientation(LinearLayout.VERTICAL);
        categoryRoot.setPadding(padding, 0, 0, 0);
        root.addView(categoryRoot);

        LinearLayout nextRoot = new LinearLayout(MainActivity.context);
        nextRoot.setOrientation(LinearLayout.VERTICAL);
        nextRoot.setPadding(padding, 0, 0, 0);
        root.addView(nextRoot);

        // Maps day name to category name to item map. The index must fall within orderedDays.
        HashMap<String, HashMap<String, ItemData>> dayCatalysts = MainActivity.dataManager.catalystSchedule.get(MainActivity.dataManager.orderedDays[index]);
        HashMap<String, ItemData> berries = dayCatalysts.get("Berry");
        HashMap<String, ItemData> catalysts = dayCatalysts.get("Catalyst");

        TreeMap<String, ItemData> categoryItems = null;
        // The TreeMap's comparator is built from the same map it sorts plus a field name:
        // "Stamina" for berries and "DailyQuest" for catalysts. Any keys the comparator ranks as
        // equal collapse into a single entry during putAll.
        if (category.equals("Berry")) {
            categoryItems = new TreeMap<>
                    (new KeyedSortComparator(berries, "Stamina"));
            categoryItems.putAll(berries);
        } else if (category.equals("Catalyst")) {
            categoryItems = new TreeMap<>
                    (new KeyedSortComparator(catalysts, "DailyQuest"));
            categoryItems.putAll(catalysts);
        }
        for (Map.Entry<String, ItemData> entry : categoryItems.entrySet()) {
            String key = entry.getKey();
            ItemData item = entry.getValue();

            // The category is checked again here, so each entry yields one view of the matching
            // kind, stretched to the full width of the category layout.
            if (category.equals("Berry")) {
                MonsterDetailView monsterDetailView = new MonsterDetailView(item);
                categoryRoot.addView(monsterDetailView.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else if (category.equals("Catalyst")) {
                ElementHeaderView elementHeaderView = new ElementHeaderView(item);
                categoryRoot.addView(elementHeaderView.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public CardView getCard() {
        return card;
    }
}
