/*
 * Shows an item's artwork in a full-screen popup when its portrait is tapped, then logs the tap.
 * Each click builds a new translucent dialog from the monster_popup layout. It loads the portrait,
 * plus a quest banner for Event items, from server images named by the item key. A
 * DialogDismissListener on the popup's root closes it on any tap, and one analytics event carrying
 * eventLabel is sent per click.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

class MonsterPortraitClickListener implements View.OnClickListener {
    final RecycleAdapter adapter;
    final ItemData item;
    final String itemKey;
    final String eventLabel;

    MonsterPortraitClickListener(RecycleAdapter adapter_, ItemData item_, String itemKey_, String eventLabel_)
    {
        adapter = adapter_;
        item = item_;
        itemKey = itemKey_;
        eventLabel = eventLabel_;
    }

    @Override
    public void onClick(View view) {
        final Dialog portraitDialog = new Dialog(MainActivity.context, android.R.style.Theme_Translucent);
        // Window features must be requested before setContentView or Android throws, so this order
        // is required.
        portraitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, the back key and outside touches do not close the popup; the root
        // click listener set below is the only way shown here to dismiss it.
        portraitDialog.setCancelable(false);
        portraitDialog.setContentView(R.layout.monster_popup);

        if (item.kind.equals("Event")) {
            ImageView questBanner = (ImageView) portraitDialog.findViewById(R.id.questBanner);
            // For item key K, the image path ends in QuestBanners/K.png and is passed through
            // DataManager.serverUrl first. Picasso loads it asynchronously, so the banner may
            // appear after the dialog does.
            Picasso.with(MainActivity.context).load(DataManager.serverUrl(MainActivity.context, "http://app-assets.example/QuestBanners/" + itemKey + ".png"))
                    .into(questBanner);
        }
        else {
            // Only events have a quest banner, so remove the unused view
            ImageView questBanner = (ImageView) portraitDialog.findViewById(R.id.questBanner);
            // This cast holds only if the banner's parent in monster_popup is a LinearLayout.
            LinearLayout bannerParent = (LinearLayout) questBanner.getParent();
            bannerParent.removeView(questBanner);
        }

        ImageView portrait = (ImageView) portraitDialog.findViewById(R.id.monsterPortrait);
        // The portrait is loaded the same way for every kind, from MonsterPortraits/K.png.
        Picasso.with(MainActivity.context).load(DataManager.serverUrl(MainActivity.context, "http://app-assets.example/MonsterPortraits/" + itemKey + ".png"))
                .into(portrait);

        LinearLayout popupRoot = (LinearLayout) portraitDialog.findViewById(R.id.monsterPopupRoot);
        popupRoot.setOnClickListener(new DialogDismissListener(this, portraitDialog));
        portraitDialog.show();

        MSCompanion application = (MSCompanion)MainActivity.context.getApplicationContext();
        Tracker t = application.getTracker(TrackerType.APP_TRACKER);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(MainActivity.context.getString(R.string.analytics_category_monster_actions))
                .setAction("Monster portrait expanded")
                .setLabel(eventLabel);

        t.send(eventBuilder.build());
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "Quest Schedule", "Sent event to analytics");
    }
}
