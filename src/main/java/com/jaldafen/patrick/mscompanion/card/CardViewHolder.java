/*
 * Builds in code the full view tree of one list card and keeps a handle on each view so that
 * binding and expand code can fill them. The constructor nests everything into an ExpandableCard.
 * The header row holds a thumbnail, an info column and a stats column, and the body stacks four
 * sections. The extra area holds a row of three icons and a right-aligned footer column. Sizes,
 * colours and icons come from the adapter's fields and from dimension resources read through
 * MainActivity.context, so both must be set before a holder is created.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.monstercards.ExpandableCard;
import com.jaldafen.patrick.mscompanion.monstercards.StatusButtons;
import com.jaldafen.patrick.mscompanion.utils.CheckedColorDrawable;
import com.jaldafen.patrick.mscompanion.utils.EndTimeCountdown;
import com.jaldafen.patrick.mscompanion.utils.OutlinedTextView;

public class CardViewHolder extends RecyclerView.ViewHolder {
    final RecycleAdapter adapter;

    /**
     * Created at field initialisation, before the constructor body runs, so its titleRow, content
     * and extraContent already exist when the constructor adds children to them.
     */
    public ExpandableCard cardLayout = new ExpandableCard(null);

    /**
     * The item view passed to the constructor, cast to LinearLayout; the whole card becomes its
     * child.
     */
    LinearLayout root;

    // main card look
    LinearLayout contentRow;
    ImageView thumbnail;
    LinearLayout infoColumn;
    LinearLayout titleRow;
    OutlinedTextView typeBadge;
    TextView idText;
    TextView titleText;
    LinearLayout subtitleRow;
      TextView subtitleText;
    LinearLayout secondRow;
    OutlinedTextView secondBadge;
    TextView linkText;
    LinearLayout statsColumn;
    LinearLayout statsRow;
    OutlinedTextView statsBadge;
    TextView statsText;

    /**
     * These are the body sections, and CardExpandCallback fills them and switches their visibility
     * when the card opens. The constructor only creates them empty.
     */
    LinearLayout eventSection;
    LinearLayout monsterSection;
    LinearLayout materialSection;
    LinearLayout correctionSection;

    // extra content
    CheckBox favoriteCheckBox;
    ImageView searchIcon;
    ImageView secondaryIcon;

    /**
     * The right-aligned footer holds a bold title, a text line and a subtext line.
     */
    LinearLayout footerColumn;
        TextView footerTitle;
        TextView footerText;
        TextView footerSubtext;
        /**
         * Wraps footerText, the only view it is given.
         */
        EndTimeCountdown footerHelper;

    /**
     * The view must be a LinearLayout or the cast throws ClassCastException. The adapter's
     * cardPadding, namePadding, checkboxSize, colours and icon drawables are all read here, so the
     * adapter must have them set first.
     */
    public CardViewHolder(RecycleAdapter adapter_, View v)
    {
        super(v);
        adapter = adapter_;
        root = (LinearLayout)v;
        root.addView(cardLayout.getCard());

        contentRow = new LinearLayout(MainActivity.context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        // Bottom padding of cardPadding separates the header from the body; CardExpandCallback
        // uses the same value as the top padding of the extra content.
        contentRow.setPadding(0, 0, 0, adapter.cardPadding);
        cardLayout.titleRow.addView(contentRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        thumbnail = new ImageView(MainActivity.context);
        // The thumbnail is square, with its width and height both taken from card_thumbnail_size;
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        LinearLayout.LayoutParams thumbnailLayout = new LinearLayout.LayoutParams((int)MainActivity.context.getResources().getDimension(R.dimen.card_thumbnail_size), (int)MainActivity.context.getResources().getDimension(R.dimen.card_thumbnail_size));
        thumbnail.setLayoutParams(thumbnailLayout);
        contentRow.addView(thumbnail);

        infoColumn = new LinearLayout(MainActivity.context);
        infoColumn.setOrientation(LinearLayout.VERTICAL);
        infoColumn.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding only, which spaces the info column away from the thumbnail.
        infoColumn.setPadding((int)MainActivity.context.getResources().getDimension(R.dimen.card_section_padding),0,0,0);
        contentRow.addView(infoColumn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // name row
        titleRow = new LinearLayout(MainActivity.context);
        // With no orientation set, LinearLayout defaults to horizontal, so the badge, id and name
        // sit side by side.
        titleRow.setGravity(Gravity.CENTER_VERTICAL);

        typeBadge = new StatusButtons().createButton(null);
        titleRow.addView(typeBadge);

        idText = new TextView(MainActivity.context);
        // Right padding of namePadding leaves a gap between the id and the bold name.
        idText.setPadding(0, 0, adapter.namePadding, 0);
        titleRow.addView(idText);

        titleText = new TextView(MainActivity.context);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleRow.addView(titleText);

        infoColumn.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // subtitle row, indented past the badge
        subtitleRow = new LinearLayout(MainActivity.context);
        subtitleRow.setGravity(Gravity.CENTER_VERTICAL);
        // The indent is the toolbar checkbox dimension rounded, plus 2 pixels; a 24.6 px dimension
        // gives 25 + 2 = 27 px of left padding.
        subtitleRow.setPadding(Math.round(MainActivity.context.getResources().getDimension(R.dimen.toolbar_checkbox_size)) + 2, 0, 0, 0);

        // Inflated from a layout resource with no parent instead of being built directly, so its
        // attributes come from that resource.
        subtitleText = (TextView)View.inflate(MainActivity.context, R.layout.textview_roboto_medium, null);
        subtitleRow.addView(subtitleText);

        infoColumn.addView(subtitleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // link row
        secondRow = new LinearLayout(MainActivity.context);
        secondRow.setGravity(Gravity.CENTER_VERTICAL);

        secondBadge = new StatusButtons().createButton(null);
        secondRow.addView(secondBadge);

        linkText = new TextView(MainActivity.context);
        // The link stays on one line and is cut with an ellipsis at the end when it is too long.
        linkText.setMaxLines(1);
        linkText.setSingleLine();;
        linkText.setEllipsize(TextUtils.TruncateAt.END);
        // The underline flag is ORed into the existing paint flags, so the other flags are kept.
        linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkText.setGravity(Gravity.CENTER_VERTICAL);
        secondRow.addView(linkText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        infoColumn.addView(secondRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // Stats row
        statsColumn = new LinearLayout(MainActivity.context);
        // The stats column sits to the right of the info column in the same header row and holds
        // one badge beside a bold 15sp value.
        statsColumn.setOrientation(LinearLayout.VERTICAL);
        statsColumn.setGravity(Gravity.CENTER_VERTICAL);
        statsColumn.setPadding((int)MainActivity.context.getResources().getDimension(R.dimen.card_section_padding),0,0,0);
        contentRow.addView(statsColumn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        statsRow = new LinearLayout(MainActivity.context);
        statsRow.setGravity(Gravity.CENTER_VERTICAL);

        statsBadge = new StatusButtons().createButton(null);
        statsRow.addView(statsBadge);

        statsText = new TextView(MainActivity.context);
        statsText.setTypeface(Typeface.DEFAULT_BOLD);
        statsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statsRow.addView(statsText);

        statsColumn.addView(statsRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Card's "body"
        // possible content sections
        eventSection = new LinearLayout(MainActivity.context);
        eventSection.setOrientation(LinearLayout.VERTICAL);
        // The order of these addView calls fixes the on-screen order: event, monster, materials,
        // correction.
        cardLayout.content.addView(eventSection);

        monsterSection = new LinearLayout(MainActivity.context);
        monsterSection.setOrientation(LinearLayout.VERTICAL);
        cardLayout.content.addView(monsterSection);

        materialSection = new LinearLayout(MainActivity.context);
        materialSection.setOrientation(LinearLayout.VERTICAL);
        cardLayout.content.addView(materialSection);

        correctionSection = new LinearLayout(MainActivity.context);
        // Horizontal unlike the other sections; CardExpandCallback puts a single container into
        // it.
        correctionSection.setOrientation(LinearLayout.HORIZONTAL);
        cardLayout.content.addView(correctionSection);

        // Extra content
        int margin = 4 * adapter.namePadding;

        // Icons
        cardLayout.extraContent.setGravity(Gravity.BOTTOM);
        LinearLayout extraIcons = new LinearLayout(MainActivity.context);
        cardLayout.extraContent.addView(extraIcons);

        favoriteCheckBox = new CheckBox(MainActivity.context);
        // A filled heart in lightBlue when checked and an open heart in toolbarGray when
        // unchecked, both drawn at checkboxSize square.
        CheckedColorDrawable favoriteIconBox = new CheckedColorDrawable(MainActivity.context, R.drawable.heart, adapter.lightBlue, R.drawable.heart_open, adapter.toolbarGray, adapter.checkboxSize, adapter.checkboxSize);
        favoriteCheckBox.setButtonDrawable(favoriteIconBox);
        extraIcons.addView(favoriteCheckBox);

        searchIcon = new ImageView(MainActivity.context);
        // The tint is applied to the drawable object held by the adapter, and that same object is
        // set on this ImageView, so every holder shows the one tinted instance.
        android.support.v4.graphics.drawable.DrawableCompat.setTint(adapter.monsterpediaIcon, adapter.toolbarGrayTint);
        searchIcon.setImageDrawable(adapter.monsterpediaIcon);
        extraIcons.addView(searchIcon, new LinearLayout.LayoutParams(adapter.checkboxSize, adapter.checkboxSize));

        // The params returned are the ones passed to addView just above, so editing them in place
        // sets the margin.
        LinearLayout.LayoutParams searchIconLayout = (LinearLayout.LayoutParams)searchIcon.getLayoutParams();
        // margin is four times namePadding; with a namePadding of 5 px, the search and secondary
        // icons each get 20 px on their left, while the favorite box, added first, gets none.
        searchIconLayout.setMargins(margin, 0, 0, 0);

        secondaryIcon = new ImageView(MainActivity.context);
        // The same shared-drawable tinting as the search icon, here using the comments icon.
        android.support.v4.graphics.drawable.DrawableCompat.setTint(adapter.commentsIcon, adapter.toolbarGrayTint);
        secondaryIcon.setImageDrawable(adapter.commentsIcon);
        extraIcons.addView(secondaryIcon, new LinearLayout.LayoutParams(adapter.checkboxSize, adapter.checkboxSize));

        LinearLayout.LayoutParams secondaryIconLayout = (LinearLayout.LayoutParams)secondaryIcon.getLayoutParams();
        secondaryIconLayout.setMargins(margin, 0, 0, 0);

        // footer text fields
        footerColumn = new LinearLayout(MainActivity.context);
        footerColumn.setOrientation(LinearLayout.VERTICAL);
        footerColumn.setGravity(Gravity.RIGHT);
        // Full parent width combined with right gravity keeps the three footer texts flush to the
        // right edge.
        cardLayout.extraContent.addView(footerColumn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerTitle = new TextView(MainActivity.context);
        footerTitle.setTypeface(Typeface.DEFAULT_BOLD);
        footerTitle.setGravity(Gravity.RIGHT);
        footerColumn.addView(footerTitle);

        footerText = new TextView(MainActivity.context);
        footerText.setGravity(Gravity.RIGHT);
        footerColumn.addView(footerText);
        footerHelper = new EndTimeCountdown(footerText);

        footerSubtext = new TextView(MainActivity.context);
        footerSubtext.setGravity(Gravity.RIGHT);
        footerColumn.addView(footerSubtext);
    }
}
