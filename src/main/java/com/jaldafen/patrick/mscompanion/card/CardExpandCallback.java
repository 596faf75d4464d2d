/*
 * Fills a card's body when the card is expanded and resets its look when it is collapsed. The
 * adapter supplies the padding and the stat, suggestion and correction-link builders. The holder
 * supplies the section layouts. On each expansion the item's kind decides which of the monster and
 * event sections is filled and shown. Event and Monster cards also get a rebuilt
 * ascension-material list, and every kind gets a rebuilt correction row. The flagged field on the
 * shared ItemData records whether the card is open.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.monstercards.CardSection;
import com.jaldafen.patrick.mscompanion.monstercards.ExpandableCard;
import com.jaldafen.patrick.mscompanion.monstercards.ExpandableCardListener;
import com.jaldafen.patrick.mscompanion.monstercards.MonsterCard;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.Map;

class CardExpandCallback implements ExpandableCardListener {

    final RecycleAdapter adapter;
    final ItemData item;
    final String itemKey;
    final CardViewHolder holder;

    CardExpandCallback(RecycleAdapter adapter_, ItemData item_, String itemKey_, CardViewHolder holder_)
    {
        adapter = adapter_;
        item = item_;
        itemKey = itemKey_;
        holder = holder_;
    }

    @Override
    public void onExpanded(LinearLayout section, ExpandableCard card) {
        // The extra content gets top padding only while the card is expanded; onCollapsed sets it
        // back to zero.
        card.extraContent.setPadding(0, adapter.cardPadding, 0, 0);
        item.flagged = true;
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Card Open", "saving state for " + itemKey);

        // A kind that is none of Monster, Event or Berry matches neither branch, so both sections
        // keep the visibility left from the holder's last use.
        if(item.kind.equals("Monster")) {
            adapter.populateStats(holder.monsterSection, item);
            holder.monsterSection.setVisibility(View.VISIBLE);
            holder.eventSection.setVisibility(View.GONE);
        }

        if(item.kind.equals("Event") || item.kind.equals("Berry")) {
            adapter.populateSuggestions(holder.eventSection, item);
            holder.monsterSection.setVisibility(View.GONE);
            holder.eventSection.setVisibility(View.VISIBLE);
        }

        if(item.kind.equals("Event") || item.kind.equals("Monster")) {
            // The section is cleared first because the holder is reused and expanded again;
            // without this, each expansion would append another header and another set of cards.
            holder.materialSection.removeAllViewsInLayout();
            ItemData monster = MainActivity.dataManager.monstersById.get(itemKey);

            // The keys of extraValues are monster names, and their values are not read here. The
            // header is added only when there is at least one key, and each key becomes one
            // indented MonsterCard built with the adapter's shared suggestion preferences.
            if (monster.extraValues.size() > 0) {
                // Item header
                CardSection header = new CardSection(MainActivity.context, "Ascension material for:");
                holder.materialSection.addView(header.getContainer());

                for(Map.Entry<String, String> entry : monster.extraValues.entrySet()) {
                    String ingredientName = entry.getKey();
                    // Each ingredient is looked up by name, unlike the owning monster, which is
                    // looked up by itemKey.
                    ItemData ingredient = MainActivity.dataManager.getMonsterByName(ingredientName);

                    MonsterCard monsterCard = new MonsterCard(ingredient, null, RecycleAdapter.suggestionPrefs, (int) MainActivity.context.getResources().getDimension(R.dimen.card_stats_indent));
                    holder.materialSection.addView(monsterCard.getRoot());
                }
            }
        }

        // The correction row is torn down and rebuilt on every expansion and for every kind, so
        // repeated opens do not stack copies.
        holder.correctionSection.removeAllViewsInLayout();
        CardSection correction = new CardSection(MainActivity.context, null);

        LinearLayout linkRow = new LinearLayout(MainActivity.context);
        // The bold prompt and its link get equal top and bottom padding of one
        // card_section_padding dimension.
        linkRow.setPadding(0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding),
                0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding));
        correction.addContent(linkRow);

        TextView correctionText = new TextView(MainActivity.context);
        correctionText.setTypeface(Typeface.DEFAULT_BOLD);
        correctionText.setText("See an error or missing data? ");
        linkRow.addView(correctionText);

        // The adapter builds the clickable link for this item with the given label.
        TextView link = adapter.createCorrectionLink(item, "Submit a correction!");
        linkRow.addView(link);

        holder.correctionSection.addView(correction.getContainer());
    }

    @Override
    public void onCollapsed(LinearLayout section, ExpandableCard card) {
        card.extraContent.setPadding(0, 0, 0, 0);
        item.flagged = false;
    }

}
