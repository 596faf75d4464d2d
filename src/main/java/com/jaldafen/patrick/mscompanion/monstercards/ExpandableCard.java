/*
 * Builds a white card with a clickable header and a body that opens and closes. The header holds
 * an optional title and a caret. A tap on the header goes through ExpandToggleListener to toggle,
 * which flips the content's visibility, rotates the caret and notifies the ExpandableCardListener.
 * The content's tag, "open" or "closed", records the state so toggle, expand and collapse stay in
 * step. Below the content, a footer holds a one-pixel divider that is visible only while the card
 * is open, plus an extraContent area.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public class ExpandableCard {
    CardView card;
    LinearLayout container;
    LinearLayout header;
    public LinearLayout titleRow;
    TextView titleText;
    public LinearLayout content;
    ImageView caret;
    /**
     * Starts false, and toggle keeps it matching the content tag.
     */
    public boolean expanded;
    LinearLayout footer;
    public LinearLayout divider;
    public LinearLayout extraContent;

    /**
     * May be null; every callback below checks for null before use.
     */
    ExpandableCardListener listener;

    public ExpandableCard(ExpandableCardListener listener) {
        expanded = false;
        this.listener = listener;
        int padding = (int)MainActivity.context.getResources().getDimension(R.dimen.layout_padding);
        int margin = (int)MainActivity.context.getResources().getDimension(R.dimen.card_margin);

        card = new CardView(MainActivity.context);
        card.setCardBackgroundColor(Color.WHITE);
        // Compat padding reserves space inside the card for its shadow on all platform versions.
        card.setUseCompatPadding(true);
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cardLp.setMargins(0, margin, 0, margin);
        card.setLayoutParams(cardLp);

        container = new LinearLayout(MainActivity.context);
        container.setPadding(padding, padding, padding, padding);
        container.setOrientation(LinearLayout.VERTICAL);
        card.addView(container);

        header = new LinearLayout(MainActivity.context);
        header.setGravity(Gravity.TOP | Gravity.LEFT);
        container.addView(header);

        titleRow = new LinearLayout(MainActivity.context);
        titleRow.setGravity(Gravity.LEFT);
        // The title row has weight 5 and the caret has weight 0 with a fixed size, so the title
        // takes all the header width the caret leaves.
        header.addView(titleRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 5));

        titleText = new TextView(MainActivity.context);
        // Stays hidden until setTitle is called, so a card without a title shows only the caret in
        // its header.
        titleText.setVisibility(View.GONE);
        titleText.setGravity(Gravity.LEFT);
        titleRow.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 5));

        content = new LinearLayout(MainActivity.context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The tag and the visibility start as a closed pair; toggle reads the tag to choose its
        // branch.
        content.setTag("closed");
        content.setVisibility(View.GONE);
        container.addView(content);

        caret = new ImageView(MainActivity.context);
        caret.setImageResource(R.drawable.down_caret);
        // setImageAlpha is missing on older platforms and throws NoSuchMethodError there. In that
        // case the older setAlpha applies the same value of 125 out of 255, about half opacity.
        try {
            caret.setImageAlpha(125);
        } catch (NoSuchMethodError ignored) {
            caret.setAlpha(125);
        }
        header.addView(caret, new LinearLayout.LayoutParams(
                (int)MainActivity.context.getResources().getDimension(R.dimen.card_caret),
                (int)MainActivity.context.getResources().getDimension(R.dimen.card_caret),
                0
        ));
        header.setOnClickListener(new ExpandToggleListener(this));

        footer = new LinearLayout(MainActivity.context);
        footer.setOrientation(LinearLayout.VERTICAL);
        divider = new LinearLayout(MainActivity.context);
        divider.setBackgroundResource(R.drawable.rounded);
        divider.setVisibility(View.GONE);
        // The divider's height is fixed at one pixel and its width fills the footer.
        footer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        extraContent = new LinearLayout(MainActivity.context);
        footer.addView(extraContent);
        container.addView(footer);
    }

    public CardView getCard() {
        return card;
    }

    public void setFooterVisibility(int visibility) {
        // Only GONE and VISIBLE are applied; INVISIBLE or any other value leaves the footer as it
        // was.
        if (visibility == View.GONE) footer.setVisibility(visibility); else if (visibility == View.VISIBLE) footer.setVisibility(visibility);
    }

    public void addContent(View v) {
        content.addView(v);
    }

    public void setListener(ExpandableCardListener listener) {
        this.listener = listener;
    }

    public void setTitleBold(Boolean bold) {
        if (bold) {
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleText.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void toggle() {
        // A tag of "open" closes the card; "closed" or any other text opens it.
        String status = content.getTag().toString();
        if (status == null || status.equals("")) status = "closed";

        if (status.equals("open")) {
            content.setVisibility(View.GONE);
            content.setTag("closed");
            // Rotates the caret from 180 back to 0 degrees around its centre. Fill-after keeps the
            // final angle once the 300 ms run ends, so the caret does not snap back.
            RotateAnimation anim = new RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            anim.setDuration(300);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            caret.startAnimation(anim);
            // The listener is called after the content is hidden but before the divider is hidden.
            if (listener != null) listener.onCollapsed(content, this);
            divider.setVisibility(View.GONE);
            expanded = false;
        } else {
            content.setVisibility(View.VISIBLE);
            content.setTag("open");
            RotateAnimation anim = new RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            anim.setDuration(300);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            caret.startAnimation(anim);
            if (listener != null) listener.onExpanded(content, this);
            divider.setVisibility(View.VISIBLE);
            expanded = true;
        }
    }

    /**
     * Opens the card without reading the tag, so calling it on an already open card replays the
     * caret turn and calls onExpanded again. With animate false the duration is 0, and the caret
     * jumps straight to 180 degrees.
     */
    public void expand(Boolean animate) {
        content.setVisibility(View.VISIBLE);
        content.setTag("open");
        int duration = animate ? 250 : 0;
        RotateAnimation anim = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(duration);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        caret.startAnimation(anim);
        if (listener != null) listener.onExpanded(content, this);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of expand: hides the content, sets the tag to "closed" and turns the caret back
     * to 0 degrees, over 250 ms or at once.
     */
    public void collapse(Boolean animate) {
        content.setVisibility(View.GONE);
        content.setTag("closed");
        int duration = animate ? 250 : 0;
        RotateAnimation anim = new RotateAnimation(180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(duration);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        caret.startAnimation(anim);
        if (listener != null) listener.onCollapsed(content, this);
        divider.setVisibility(View.GONE);
    }
}
