/*
 * Builds one horizontal row for a monster: a thumbnail, a status button, an optional luck icon,
 * the name, and, when a vote monster is given, thumb-up and thumb-down icons. The stored vote for
 * the pair sits in SharedPreferences under the vote monster's id followed by the monster's id, and
 * it decides which vote icon is tinted. Taps are handled by separate listener classes that hold
 * this card. The thumbnail opens the PortraitClickListener popup, and the vote icons go to
 * VoteUpListener and VoteDownListener, which read monsterId, voteId, baseName and vote from this
 * card.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.MonsterSearchTask;

public class MonsterCard {
    LinearLayout root;
    ImageView thumbnail;
    ImageView luckIcon;
    int thumbSize;
    int smallThumbSize;
    LinearLayout voteRow;
    String monsterId;
    String voteId;
    String baseName;
    int vote;
    ImageView upIcon;
    ImageView downIcon;

    /**
     * The padding argument sets only the left inset. The top inset comes from
     * card_section_padding, and the right and bottom insets stay 0.
     */
    public MonsterCard(ItemData monster, ItemData voteMonster, SharedPreferences preferences, int padding) {
        int paddingPx = (int)MainActivity.context.getResources().getDimension(R.dimen.card_section_padding);
        int thumbPadding = (int)MainActivity.context.getResources().getDimension(R.dimen.thumb_button_padding);

        thumbSize = (int)MainActivity.context.getResources().getDimension(R.dimen.card_thumbnail_size);
        smallThumbSize = (int)MainActivity.context.getResources().getDimension(R.dimen.card_thumbnail_small_size);
        monsterId = monster.getString("MonsterId");
        baseName = monster.getString("Base");
        root = new LinearLayout(MainActivity.context);
        // A LinearLayout is horizontal by default, so the children line up left to right and are
        // centred vertically.
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, paddingPx, 0, 0);

        thumbnail = new ImageView(MainActivity.context);
        // Picasso shows thumbnail_unknown while the image loads. The item's "MonsterId" field
        // picks the .jpg file.
        Picasso.with(MainActivity.context)
                .load(DataManager.serverUrl(MainActivity.context, "http://app-assets.example/MonsterThumbnails/" + monster.getString("MonsterId") + ".jpg"))
                .placeholder(R.drawable.thumbnail_unknown)
                .into(thumbnail);
        // This same layout params object is reused by both vote icons, so all three views share
        // the small thumbnail size.
        LinearLayout.LayoutParams thumbnailLp = new LinearLayout.LayoutParams(smallThumbSize, smallThumbSize);
        thumbnail.setLayoutParams(thumbnailLp);
        root.addView(thumbnail);

        StatusButtons statusButtonBuilder = new StatusButtons();
        root.addView(statusButtonBuilder.createButton(monster));

        if (voteMonster != null) {
            // The luck icon appears only when there is a vote monster and an event entry keyed by
            // this monster's base name.
            if (MainActivity.dataManager.eventsById.get(baseName) != null) {
                luckIcon = new ImageView(MainActivity.context);
                Drawable luckIconDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.luck));
                luckIcon.setImageDrawable(luckIconDrawable);
                // Sized to 70% of the small thumbnail, truncated to int. For example, a 40 px
                // thumbnail gives a 28 px icon, and a 10 px thumb padding gives 7 px of right
                // padding.
                LinearLayout.LayoutParams luckIconLp = new LinearLayout.LayoutParams((int)(smallThumbSize * 0.7), (int)(smallThumbSize * 0.7));
                luckIcon.setLayoutParams(luckIconLp);
                int thumbPaddingSmall = (int) (thumbPadding * 0.7);
                luckIcon.setPadding(0, 0, thumbPaddingSmall, 0);
                root.addView(luckIcon);
            }
        }

        TextView nameText = new TextView(MainActivity.context);
        nameText.setText(monster.getString("Name"));
        root.addView(nameText);

        // A long press on the name starts a search for the "Base" value, not the displayed name.
        MonsterSearchTask.setLongClickSearch(nameText, monster.getString("Base"));

        if (voteMonster != null) {
            voteId = voteMonster.getString("MonsterId");
            // The key is voteId and monsterId joined with no separator. A missing entry reads as
            // 0, which the listeners treat as no vote.
            vote = preferences.getInt(voteId + monsterId, 0);

            voteRow = new LinearLayout(MainActivity.context);
            root.addView(voteRow);
            Drawable upIconDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.thumb_up));
            // mutate gives this drawable its own state, so the tint below does not spread to other
            // uses of the same resource.
            upIconDrawable.mutate();
            // A stored vote of 1 tints the up icon light blue; 0, -1 or any other value leaves it
            // light gray. The down icon below follows the same rule for -1.
            if (vote == 1) android.support.v4.graphics.drawable.DrawableCompat.setTint(upIconDrawable, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
            else android.support.v4.graphics.drawable.DrawableCompat.setTint(upIconDrawable, MainActivity.context.getResources().getColor(R.color.light_gray));
            upIcon = new ImageView(MainActivity.context);
            upIcon.setLayoutParams(thumbnailLp);
            upIcon.setImageDrawable(upIconDrawable);
            upIcon.setPadding(thumbPadding, 0, 0, 0);
            voteRow.addView(upIcon);
            Drawable downIconDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.thumb_down));
            downIconDrawable.mutate();
            if (vote == -1) android.support.v4.graphics.drawable.DrawableCompat.setTint(downIconDrawable, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
            else android.support.v4.graphics.drawable.DrawableCompat.setTint(downIconDrawable, MainActivity.context.getResources().getColor(R.color.light_gray));
            downIcon = new ImageView(MainActivity.context);
            downIcon.setLayoutParams(thumbnailLp);
            downIcon.setImageDrawable(downIconDrawable);
            downIcon.setPadding(thumbPadding, 0, 0, 0);
            voteRow.addView(downIcon);

            // Both listeners get both drawables and pass them, with this card's ids, to
            // SubmitVoteTask.
            upIcon.setOnClickListener(new VoteUpListener(this, preferences, upIconDrawable, downIconDrawable));
            downIcon.setOnClickListener(new VoteDownListener(this, preferences, upIconDrawable, downIconDrawable));
        }
        // The portrait listener is attached whether or not voting is shown.
        thumbnail.setOnClickListener(new PortraitClickListener(this, monster));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
