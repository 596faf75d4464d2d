/*
 * When a monster's thumbnail is tapped, opens a full-screen translucent popup with the monster's
 * large portrait, then reports the tap to analytics and to the Crashlytics log. The popup comes
 * from the monster_popup layout, and its quest banner stays only when an event exists for the
 * card's base name. A tap anywhere on the popup root closes it through PopupDismissListener.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.google.android.gms.analytics.HitBuilders;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

class PortraitClickListener implements View.OnClickListener {
    final MonsterCard owner;
    final ItemData monster;

    PortraitClickListener(MonsterCard monsterCard, ItemData monster) {
        this.owner = monsterCard;
        this.monster = monster;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(MainActivity.context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so Back and outside taps do not close it; the root click
        // listener set below dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.monster_popup);
        ItemData popupData = MainActivity.dataManager.eventsById.get(owner.baseName);
        // Without an event, the banner view is removed from its parent so it takes no space. That
        // parent must be a LinearLayout for the cast to hold.
        if (popupData == null) {
            ImageView banner = (ImageView) dialog.findViewById(R.id.questBanner);
            LinearLayout root = (LinearLayout)banner.getParent();
            root.removeView(banner);
        } else {
            ImageView banner = (ImageView) dialog.findViewById(R.id.questBanner);
        }
        ImageView monsterPortrait = (ImageView) dialog.findViewById(R.id.monsterPortrait);
        // Loads the .png portrait for the item's MonsterId. No placeholder is set, so the view
        // keeps whatever the layout defines until the image arrives.
        Picasso.with(MainActivity.context)
                .load(DataManager.serverUrl(MainActivity.context, "http://app-assets.example/MonsterPortraits/" + monster.getString("MonsterId") + ".png"))
        .into(monsterPortrait);

        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.monsterPopupRoot);
        root.setOnClickListener(new PopupDismissListener(this, dialog));
        dialog.show();

        MSCompanion app = (MSCompanion) MainActivity.context.getApplicationContext();
        // The analytics event is sent after the dialog is shown, and its label is the monster's
        // display name.
        app.getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder()
                .setCategory(MainActivity.context.getString(R.string.analytics_category_monster_actions))
                .setAction("Monster portrait expanded")
                .setLabel(monster.getString("Name"))
                .build());

        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Quest Schedule", "Sent event to analytics");
    }
}
