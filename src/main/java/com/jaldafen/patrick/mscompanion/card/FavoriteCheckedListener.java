/*
 * Reacts to a card's favorite box by saving or removing the item and reporting the change.
 * Checking the box without a beta or paid package shows a purchase dialog instead and stores
 * nothing, while unchecking always goes through. Otherwise the item is written to or removed from
 * the data manager's saver under its kind. A toast describes the change for Monster and Event
 * items, and one analytics event labelled with the item name is sent.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.MonsterDialogs;

class FavoriteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RecycleAdapter adapter;
    final CardViewHolder holder;
    final String itemName;
    final ItemData item;

    FavoriteCheckedListener(RecycleAdapter adapter_, CardViewHolder holder_, String itemName_, ItemData item_)
    {
        adapter = adapter_;
        holder = holder_;
        itemName = itemName_;
        item = item_;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only a check is blocked; an uncheck skips this branch even without a package, so an item
        // that is already saved can still be removed.
        if(!MainActivity.dataManager.hasBetaOrPaidPackage() && isChecked) {
            String title = MainActivity.context.getResources().getString(R.string.purchase_tracking_title);;
            String message =  MainActivity.context.getResources().getString(R.string.purchase_tracking_message);
            String positiveButton =  MainActivity.context.getResources().getString(R.string.purchase_positive_button_text);
            String negativeButton = MainActivity.context.getResources().getString(R.string.purchase_negative_button_text);
            // The checkbox is handed to the dialog helper; this branch itself leaves the checked
            // state as the user set it.
            MonsterDialogs.showConfirmDialog(MainActivity.context, title, message, positiveButton, negativeButton, holder.favoriteCheckBox);
        }
        else {

            MSCompanion application = (MSCompanion) MainActivity.context.getApplicationContext();
            Tracker t = application.getTracker(TrackerType.APP_TRACKER);

            // The category and label are fixed here, and the action is set below only for Monster
            // and Event items.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(MainActivity.context.getString(R.string.analytics_category_monster_actions))
                    .setLabel(itemName);

            if (isChecked) {
                MainActivity.dataManager.saver.save(item.kind, item);
                // Other kinds, such as Berry, are still saved, but they get no toast and no action
                // on the event.
                if (item.kind.equals("Monster")) {
                    Toast.makeText(MainActivity.context, itemName + " added to favorite monsters", Toast.LENGTH_SHORT).show();
                    eventBuilder.setAction("Monster tracked");
                } else if (item.kind.equals("Event")) {
                    Toast.makeText(MainActivity.context, "Tracking " + itemName + " quests", Toast.LENGTH_SHORT).show();
                    eventBuilder.setAction("Event tracked");
                }
            } else {
                // Removal mirrors saving and is keyed by the same kind.
                MainActivity.dataManager.saver.remove(item.kind, item);
                if (item.kind.equals("Monster")) {
                    Toast.makeText(MainActivity.context, itemName + " removed from favorite monsters", Toast.LENGTH_SHORT).show();
                    eventBuilder.setAction("Monster untracked");
                } else if (item.kind.equals("Event")) {
                    Toast.makeText(MainActivity.context, "No longer tracking " + itemName + " quests", Toast.LENGTH_SHORT).show();
                    eventBuilder.setAction("Event untracked");
                }
            }

            // One hit is sent per change, labelled with the item name.
            t.send(eventBuilder.build());
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Quest Schedule", "Sent event to analytics");
        }
    }
}
