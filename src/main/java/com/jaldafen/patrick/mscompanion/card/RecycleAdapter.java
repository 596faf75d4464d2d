/*
 * RecycleAdapter turns a list of ItemData rows into expandable cards in a RecyclerView, treating
 * monsters, events and berries differently according to each item's kind. onCreateViewHolder
 * inflates one row layout through createCardViewHolder, and onBindViewHolder hands each row to
 * bindRow, which sets the texts, colors, visibilities, thumbnail, badges and favorite checkbox for
 * that kind. populateStats and populateSuggestions are public builders that clear a given
 * LinearLayout and fill it with a monster's stat block or an event's details and suggested
 * monsters. Every row shares the resources, icons and preferences that are read once from the
 * static MainActivity.context, and looks up related items in the static MainActivity.dataManager,
 * so both must be ready before this class is loaded or constructed.
 */
package com.jaldafen.patrick.mscompanion.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.monstercards.MonsterCard;
import com.jaldafen.patrick.mscompanion.monstercards.StatRowBuilder;
import com.jaldafen.patrick.mscompanion.monstercards.StatusButtons;
import com.jaldafen.patrick.mscompanion.monstercards.CardSection;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.EventStatus;
import com.jaldafen.patrick.mscompanion.utils.EventTimer;
import com.jaldafen.patrick.mscompanion.utils.KeyedSortComparator;
import com.jaldafen.patrick.mscompanion.utils.ElementColors;
import com.jaldafen.patrick.mscompanion.utils.MonsterSearchTask;
import com.jaldafen.patrick.mscompanion.utils.ScheduleComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every row uses the single recycle_row layout, and the row's look is decided at bind time by
 * item.kind ("Monster", "Event" or "Berry") rather than by view types.
 */
public class RecycleAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is held by reference. bindRow casts each element to ItemData, so any other
     * element type fails with ClassCastException when its row is bound.
     */
    private ArrayList items;
    /**
     * Read on every bind to decide whether the footer shows item.kind, so a change only reaches
     * rows that are bound after it.
     */
    private boolean showType = false;
    /**
     * These field initializers run on construction and read MainActivity.context, so that static
     * must already be set when the adapter is created.
     */
    int namePadding = (int) MainActivity.context.getResources().getDimension(R.dimen.monster_name_padding_leftright);

    int checkboxSize = Math.round(MainActivity.context.getResources().getDimension(R.dimen.toolbar_checkbox_size));
    int lightBlue = MainActivity.context.getResources().getColor(R.color.app_blue_very_light);
    int toolbarGray = MainActivity.context.getResources().getColor(R.color.toolbar_light_gray);
    int toolbarGrayTint = MainActivity.context.getResources().getColor(R.color.toolbar_light_gray);

    /**
     * mutate() keeps tint changes on this instance out of the resource's shared constant state.
     * The single instance is still shared by every row this adapter binds.
     */
    Drawable monsterpediaIcon = DrawableCompat.wrap(MainActivity.context.getResources()
            .getDrawable(R.drawable.ic_monsterpedia)).mutate();
    /**
     * bindRow tints this one drawable and sets it as the second badge background of every event
     * and berry row, so all of those rows show the same tint.
     */
    Drawable shieldIcon = DrawableCompat.wrap(MainActivity.context.getResources()
            .getDrawable(R.drawable.shield)).mutate();
    Drawable commentsIcon = DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.comments))
            .mutate();

    /**
     * populateStats picks one of these four sling icons from the Sling value ("Bounce" or
     * "Pierce") and from whether a Gauge value is present.
     */
    Drawable bounceIcon = DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.bounce))
            .mutate();
    Drawable pierceIcon = DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.pierce))
            .mutate();
    Drawable bounceGaugeIcon = DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.bounce_gauge))
            .mutate();
    Drawable pierceGaugeIcon = DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.pierce_gauge))
            .mutate();

    int cardPadding = (int) MainActivity.context.getResources().getDimension(R.dimen.card_padding);

    /**
     * This static field is initialized when the class loads, which already needs
     * MainActivity.context. It is passed to the MonsterCards built for suggestions and evolutions.
     */
    static SharedPreferences suggestionPrefs = MainActivity.context.getSharedPreferences("EventSuggestions",
            Context.MODE_MULTI_PROCESS);

    public RecycleAdapter(ArrayList data) {
        items = data;
    }

    /**
     * The text, color and typeface all come from EventTimer.getStatus for the item's EventType.
     * Both times are unboxed, so a missing value that comes back as null throws
     * NullPointerException.
     */
    public static void bindEventTimes(final ItemData data, final TextView tv) {
        Long eventStart = data.getLong("StartTime");
        Long eventEnd = data.getLong("EndTime");
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(eventStart);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(eventEnd);
        if (endCal.get(Calendar.MINUTE) == 59) {
        }
        endCal.add(Calendar.MINUTE, 1);

        // The footer sits at the right edge of the row, so the status text is right-aligned.
        tv.setGravity(Gravity.RIGHT);
        EventStatus result = new EventTimer(eventStart, eventEnd, MainActivity.context).getStatus(data.getString("EventType"));
        tv.setText(result.text);
        tv.setTextColor(result.color);
        tv.setTypeface(result.typeface);

    }

    @Override
    public int getItemCount() {
        // This logs the size to Crashlytics on every call, and RecyclerView calls it often during
        // layout.
        Crashlytics.getInstance().core.log(Log.INFO, "RecycleAdapter", "" + (items.size()));
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed along but never used, because every card starts from the same layout.
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCardViewHolder is the only source of holders for this
        // adapter.
        bindRow((CardViewHolder) holder, position);
    }

    /**
     * Clears root and rebuilds the whole event panel: dates of upcoming runs, labeled detail rows,
     * a "Suggested monsters" list and a suggest button. Because it starts from an empty layout,
     * repeated calls for the same card don't stack views.
     */
    public void populateSuggestions(LinearLayout root, final ItemData item) {
        root.removeAllViewsInLayout();
        String eventName = item.getString("Name");
        String eventKind = item.kind;
        // Upcoming entries are matched by Name, so every upcoming run with the same name gets its
        // own date line. The lines appear in the iteration order of upcomingEvents.
        for (ItemData data : MainActivity.dataManager.upcomingEvents.values()) {
            if (data.getString("Name").equals(eventName)) {
                TextView upcoming = new TextView(MainActivity.context);
                upcoming.setTypeface(Typeface.DEFAULT_BOLD);
                upcoming.setTextColor(MainActivity.context.getResources().getColor(R.color.app_blue_dark));
                upcoming.setText(EventTimer.formatDate(data.getLong("StartTime")) + " - " + EventTimer
                        .formatDate(data.getLong("EndTime")));
                root.addView(upcoming);
            }
        }
        // Each row is always built so that its value TextView, child 1 of a StatRowBuilder row,
        // can be filled further down. The Difficulty row is attached only for events and the Boss
        // row only for berries; an unattached row is simply dropped.
        LinearLayout difficultyRow = new StatRowBuilder().createLabeledRow(MainActivity.context, "Difficulty", "");
        TextView difficultyText = (TextView) difficultyRow.getChildAt(1);
        if (eventKind.equals("Event")) {
            root.addView(difficultyRow);
        }

        LinearLayout bossRow = new StatRowBuilder().createLabeledRow(MainActivity.context, "Boss", "");
        TextView bossText = (TextView) bossRow.getChildAt(1);
        if (eventKind.equals("Berry")) {
            root.addView(bossRow);
        }
        // Hazards, Class and Boss ability rows are attached for every kind.
        LinearLayout hazardsRow = new StatRowBuilder().createLabeledRow(MainActivity.context, "Hazards", "");
        TextView hazardsText = (TextView) hazardsRow.getChildAt(1);
        root.addView(hazardsRow);
        LinearLayout classRow = new StatRowBuilder().createLabeledRow(MainActivity.context, "Class", "");
        TextView classResult = (TextView) classRow.getChildAt(1);
        root.addView(classRow);
        LinearLayout abilityRow = new StatRowBuilder().createLabeledRow(MainActivity.context, "Boss ability", "");
        TextView abilityResult = (TextView) abilityRow.getChildAt(1);
        root.addView(abilityRow);

        // The section holds a horizontal header, made of a bold title, a plain subtitle and a bold
        // colon, above an indented vertical list that receives the suggestion cards and the
        // button.
        LinearLayout suggestionSection = new LinearLayout(MainActivity.context);
        suggestionSection.setOrientation(LinearLayout.VERTICAL);
        root.addView(suggestionSection);

        LinearLayout suggestionHeader = new LinearLayout(MainActivity.context);
        suggestionSection.addView(suggestionHeader);
        TextView title = new TextView(MainActivity.context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(0, (int) MainActivity.context.getResources().getDimension(R.dimen.dp10), 0, 0);
        suggestionHeader.addView(title);
        TextView subtitle = new TextView(MainActivity.context);
        suggestionHeader.addView(subtitle);
        TextView colon = new TextView(MainActivity.context);
        colon.setTypeface(Typeface.DEFAULT_BOLD);
        suggestionHeader.addView(colon);

        LinearLayout suggestionParent = new LinearLayout(MainActivity.context);
        suggestionParent.setOrientation(LinearLayout.VERTICAL);
        suggestionParent.setPadding((int) MainActivity.context.getResources().getDimension(R.dimen
                .card_stats_indent), 0, 0, 0);
        suggestionSection.addView(suggestionParent);

        difficultyText.setText(item.getString("EventType"));
        bossText.setText(item.getString("Boss"));
        hazardsText.setText(item.getStringOrDefault("Hazards", "Unknown"));
        // When the item has no Hazards value, the "Unknown" default is shown and a "(submit)" mail
        // link for a correction is appended to the same row.
        if (hazardsText.getText().equals("Unknown")) {
            TextView correction = createCorrectionLink(item, "(submit)");
            correction.setPadding((int) MainActivity.context.getResources().getDimension
                    (R.dimen.card_section_padding), 0, 0, 0);
            hazardsRow.addView(correction);
        }
        classResult.setText(item.getStringOrDefault("BossClass", "Unknown"));
        // Same pattern as hazards: a missing BossClass shows "Unknown" plus a correction link.
        if (classResult.getText().equals("Unknown")) {
            TextView correction = createCorrectionLink(item, "(submit)");
            correction.setPadding((int) MainActivity.context.getResources().getDimension
                    (R.dimen.card_section_padding), 0, 0, 0);
            classRow.addView(correction);
        }
        abilityResult.setText(item.getStringOrDefault("BossAbility", "None"));
        title.setText("Suggested monsters");
        subtitle.setText(" (most recommended first)");
        colon.setText(":");
        String suggestionString = "";
        // relatedData maps monster ids to score strings. A TreeMap built on KeyedSortComparator
        // over "TotalScore" sets the display order, and any two ids that the comparator calls
        // equal collapse into one entry.
        if (item.relatedData.size() > 0) {
            TreeMap<String, String> sorted = new TreeMap<>(new KeyedSortComparator(item.relatedData,
                    "TotalScore"));
            sorted.putAll(item.relatedData);
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                String monsterId = entry.getKey();
                // parseInt throws NumberFormatException on a non-integer score. Negative scores
                // add no card, but the button still reads "Suggest another monster"; for example,
                // {"101":"-2"} shows an empty list with that label.
                int score = Integer.parseInt(entry.getValue());
                if (score >= 0) {
                    ItemData champData = MainActivity.dataManager.monstersById.get(monsterId);
                    // The card gets this event item and the shared suggestionPrefs; the last
                    // argument is an indent of 0.
                    MonsterCard suggestionCard = new MonsterCard(champData, item, suggestionPrefs,
                            0);
                    suggestionParent.addView(suggestionCard.getRoot());
                }
                suggestionString = "Suggest another monster";
            }
        }
        else {
            // With no related data, a gray placeholder line stands in for the list and the button
            // invites the first suggestion.
            TextView noSuggestions = new TextView(MainActivity.context);
            noSuggestions.setTextColor(MainActivity.context.getResources().getColor(R.color
                    .medium_gray_text));
            noSuggestions.setText("No suggestions yet for this quest.");
            suggestionParent.addView(noSuggestions);
            suggestionString = "Suggest a monster";
        }

        // The button is inflated with no parent, so its wrap_content size and top margin have to
        // be set explicitly. InfoClickListener receives this adapter and the item.
        CardView suggestButton = (CardView) View.inflate(MainActivity.context, R.layout
                .material_raised_button, null);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParam.setMargins(0, (int) MainActivity.context.getResources().getDimension(R.dimen.dp3), 0,
                0);
        suggestButton.setLayoutParams(buttonParam);
        TextView buttonText = (TextView) suggestButton.findViewById(R.id.buttonText);
        buttonText.setText(suggestionString);
        suggestButton.setCardBackgroundColor(MainActivity.context.getResources().getColor(R.color.very_light_gray));
        suggestButton.setOnClickListener(new InfoClickListener(RecycleAdapter.this, item));
        suggestionParent.addView(suggestButton);
    }

    /**
     * Holders are recycled, so each branch below has to set or reset every view it uses. The kind
     * blocks run as Monster, Event and Berry, followed by parts shared by all kinds and then the
     * timing log.
     */
    public void bindRow(CardViewHolder holder, int position) {
        long start = System.currentTimeMillis();
        final ItemData item = (ItemData) items.get(position);
        // MonsterId is read for every kind and later parsed with parseInt, so each item needs a
        // numeric MonsterId or the bind throws NumberFormatException.
        final String monsterId = item.getString("MonsterId");
        final String name = item.getString("Name");

        // The listener is attached before the open state is restored. item.flagged holds whether
        // the card is expanded, so the state survives when the holder is reused for another item.
        holder.cardLayout.setListener(new CardExpandCallback(this, item, monsterId, holder));
        if (item.flagged) {
            holder.cardLayout.expand(false);
            Crashlytics.getInstance().core.log(Log.INFO, "", name + " is Open");
        }
        else {
            holder.cardLayout.collapse(false);
            Crashlytics.getInstance().core.log(Log.INFO, "", name + " is Closed");
        }

        // Monsters show their id, which also starts a search on long click, a title colored by
        // Element, and a subtitle that spells out the Form code.
        if (item.kind.equals("Monster")) {
            holder.idText.setText(monsterId);
            MonsterSearchTask.setLongClickSearch(holder.idText, monsterId);

            String elementName = item.getString("Element");
            holder.titleText.setTextColor(ElementColors.getElementColor(elementName));

            String variantType = item.getString("Form");
            if (variantType.equals("Base")) {
                holder.subtitleText.setText("Base form");
            }
            else if (variantType.equals("Asc")) {
                holder.subtitleText.setText("Ascension");
            }
            else if (variantType.equals("Evo")) {
                holder.subtitleText.setText("Evolution");
            }
        }
        if (item.kind.equals("Event")) {

            // An event's color comes from its linked monster, so its MonsterId has to resolve in
            // monstersById. Otherwise getString is called on a missing entry.
            String elementName = MainActivity.dataManager.monstersById.get(item.getString("MonsterId")).getString
                    ("Element");
            holder.titleText.setTextColor(ElementColors.getElementColor(elementName));
            holder.linkText.setText(item.getString("EventName"));
            holder.secondaryIcon.setOnClickListener(new UpVoteListener(RecycleAdapter.this, item));

            // An event counts as timed only when both StartTime and EndTime are positive. Untimed
            // events hide the footer time and clear the footer title.
            if (isTimed(item)) {
                holder.footerText.setVisibility(View.VISIBLE);
                bindEventTimes(item, holder.footerText);
                // This is an identity comparison, so "Active" shows only when currentEvents maps
                // this ID to this very ItemData object, not to an equal copy.
                if (MainActivity.dataManager.currentEvents.get(item.getString("ID")) == item) {
                    holder.footerTitle.setVisibility(View.VISIBLE);
                    // LocalCoop "1" adds the local co-op note, both to the active label and on its
                    // own.
                    if (item.getString("LocalCoop").equals("1")) {
                        holder.footerTitle.setText("Active - Local Co-op Only");
                    }
                    else {
                        holder.footerTitle.setText("Active");
                    }
                }
                else {
                    if (item.getString("LocalCoop").equals("1")) {
                        holder.footerTitle.setText("Local Co-op Only");
                    }
                    else {
                        holder.footerTitle.setText("");
                    }
                }
                holder.footerHelper.bindMonster(item);
            }
            else {
                holder.footerText.setVisibility(View.GONE);
                holder.footerTitle.setText("");
            }
        }
        // Berries use the stats column and hide the favorite checkbox and search icon. Their
        // footer shows either "Active" or the weekday of their schedule.
        if (item.kind.equals("Berry")) {
            String elementName = item.getString("Element");
            holder.statsText.setTextColor(ElementColors.getElementColor(elementName));
            holder.statsText.setText(item.getString("EventName"));

            holder.favoriteCheckBox.setVisibility(View.GONE);
            holder.searchIcon.setVisibility(View.GONE);

            holder.secondaryIcon.setOnClickListener(new UpVoteListener(RecycleAdapter.this, item));
            holder.footerText.setVisibility(View.VISIBLE);
            holder.footerText.setTypeface(Typeface.DEFAULT_BOLD);
            // The stored Schedule is shifted up by one before comparing. For example, "6" becomes
            // 7, which shows "Active" when getCurrentDayOfWeek returns 7 and "Saturday (ET)"
            // otherwise.
            Integer schedule = Integer.parseInt(item.getString("Schedule")) + 1;
            if (schedule == ScheduleComparator.getCurrentDayOfWeek()) {
                holder.footerText.setText("Active");
                holder.footerText.setTextColor(MainActivity.context.getResources().getColor(R.color
                        .app_blue_dark));
            }
            else {
                holder.footerText.setTextColor(MainActivity.context.getResources().getColor(R.color
                        .dark_gray_text));
                // Both 1 and 8 map to Sunday, so a stored Schedule of "0" or "7" gives the same
                // label.
                if (schedule == 1) {
                    holder.footerText.setText("Sunday (ET)");
                }
                else if (schedule == 2) {
                    holder.footerText.setText("Monday (ET)");
                }
                else if (schedule == 3) {
                    holder.footerText.setText("Tuesday (ET)");
                }
                else if (schedule == 4) {
                    holder.footerText.setText("Wednesday (ET)");
                }
                else if (schedule == 5) {
                    holder.footerText.setText("Thursday (ET)");
                }
                else if (schedule == 6) {
                    holder.footerText.setText("Friday (ET)");
                }
                else if (schedule == 7) {
                    holder.footerText.setText("Saturday (ET)");
                }
                else if (schedule == 8) {
                    holder.footerText.setText("Sunday (ET)");
                }
            }
        }

        // Berries swap the info column for the stats column, and every other kind swaps them back.
        if (item.kind.equals("Berry")) {
            holder.infoColumn.setVisibility(View.GONE);
            holder.statsColumn.setVisibility(View.VISIBLE);
        }
        else {
            holder.infoColumn.setVisibility(View.VISIBLE);
            holder.statsColumn.setVisibility(View.GONE);
            // A berry hides these two, so a holder reused from a berry shows them again.
            holder.favoriteCheckBox.setVisibility(View.VISIBLE);
            holder.searchIcon.setVisibility(View.VISIBLE);
        }

        // Ids from 8000 up get no thumbnail
        if (Integer.parseInt(monsterId) >= 8000) {
            holder.thumbnail.setVisibility(View.GONE);
            holder.typeBadge.setVisibility(View.GONE);
        }
        else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.typeBadge.setVisibility(View.VISIBLE);

            // The thumbnail loads through Picasso into the recycled ImageView and shows the
            // placeholder until the image arrives. A tap opens the portrait listener for this
            // monster.
            holder.secondBadge.setVisibility(View.VISIBLE);
            Picasso.with(MainActivity.context).load(
                    DataManager.serverUrl(MainActivity.context, "http://images.example/MonsterThumbnails/" + monsterId + ".jpg"))
                    .placeholder(R.drawable.thumbnail_unknown).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new MonsterPortraitClickListener(RecycleAdapter.this, item,
                    monsterId, name));
        }

        // statsText is set to the name after the berry branch has written EventName into it, so
        // the name is the value that stays.
        holder.titleText.setText(name);
        holder.statsText.setText(name);
        MonsterSearchTask.setLongClickSearch(holder.titleText, name);

        // typeBadge always reflects the item's best variant. The second badge or the stats badge
        // reflects the item itself, depending on kind.
        StatusButtons.bindStatus(item.getBestVariant(), holder.typeBadge);

        if (item.kind.equals("Event")) {
            StatusButtons.bindStatus(item, holder.secondBadge);
        }
        else if (item.kind.equals("Berry")) {
            StatusButtons.bindStatus(item, holder.statsBadge);
        }

        // Favorites are stored under separate keys for monsters and events and are keyed by
        // MonsterId. Berries never count as marked.
        boolean isMarked = false;

        if (item.kind.equals("Monster")) {
            isMarked = DataManager.loader.hasItem("MarkedMonsters", monsterId);
        }
        else if (item.kind.equals("Event")) {
            isMarked = DataManager.loader.hasItem("MarkedEvents", monsterId);
        }

        // Restore the saved state without triggering the real listener
        holder.favoriteCheckBox.setOnCheckedChangeListener(new NoOpCheckedListener(RecycleAdapter.this));
        // setChecked would otherwise fire the listener that the recycled holder still carries from
        // its previous item.
        holder.favoriteCheckBox.setChecked(isMarked);

        // The real listener goes on only after the state is restored, so only user taps from here
        // on are saved for this item.
        holder.favoriteCheckBox.setOnCheckedChangeListener(new FavoriteCheckedListener(RecycleAdapter.this,
                holder, name, item));

        MonsterSearchTask.setClickSearch(holder.searchIcon, monsterId);

        // Monsters show the subtitle row and monster section. Events and berries show the second
        // row, event section and footer title instead.
        if (item.kind.equals("Monster")) { // Monsters
            holder.secondRow.setVisibility(View.GONE);
            holder.subtitleRow.setVisibility(View.VISIBLE);
            holder.eventSection.setVisibility(View.GONE);
            holder.monsterSection.setVisibility(View.VISIBLE);

            holder.idText.setVisibility(View.VISIBLE);
            holder.footerTitle.setVisibility(View.GONE);
            holder.footerText.setVisibility(View.GONE);
        }
        else { // Events and berries
            holder.secondRow.setVisibility(View.VISIBLE);
            holder.subtitleRow.setVisibility(View.GONE);
            holder.eventSection.setVisibility(View.VISIBLE);
            holder.monsterSection.setVisibility(View.GONE);

            holder.idText.setVisibility(View.GONE);
            holder.footerTitle.setVisibility(View.VISIBLE);

            // This tints the one shared shield drawable, so every event and berry badge uses the
            // same light gray.
            DrawableCompat.setTint(shieldIcon, Color.parseColor("#DDDDDD"));
            holder.secondBadge.setBackgroundDrawable(shieldIcon);
        }
        // footerSubtext shows the raw kind string, such as "Event", when showType is on.
        if (showType) {
            holder.footerSubtext.setText(item.kind);
            holder.footerSubtext.setVisibility(View.VISIBLE);
        }
        else {
            holder.footerSubtext.setVisibility(View.GONE);
        }

        // The counters live as long as the adapter and never reset. Integer division rounds the
        // average down: binds of 5, 6 and 8 ms log 19/3 = 6ms.
        long finish = System.currentTimeMillis();
        bindCount++;
        totalBindTime += (finish - start);
        Crashlytics.getInstance().core
                .log(Log.INFO, "RecycleAdapter", "ViewHolder binding average " + String.valueOf(totalBindTime /
                        bindCount) + "ms");
    }

    /**
     * The adapter is not notified here, so cards already on screen keep their footer until they
     * are bound again.
     */
    public void setShowType(boolean b) {
        showType = b;
    }

    /**
     * Both times must be positive, so a StartTime of 0 marks the item as untimed. A null value
     * would throw NullPointerException when unboxed for the comparison.
     */
    public boolean isTimed(ItemData item) {
        Long eventStart = item.getLong("StartTime");
        Long eventEnd = item.getLong("EndTime");
        if (eventStart > 0 && eventEnd > 0) {
            return true;
        }
        return false;
    }

    /**
     * null, "", "Not Found" and "0" all count as absent. For example, a Bump2Power of "0" leaves
     * out the damage suffix.
     */
    public boolean hasValue(ItemData item, String key) {
        String tocheck = item.getString(key);
        if (tocheck == null || tocheck.equals("") || tocheck.equals("Not Found") || tocheck.equals
                ("0")) {
            return false;
        }
        return true;
    }

    /**
     * Builds a bold mail link through Html.fromHtml whose subject names the item, with the name
     * and id for a monster and the event, id and name for an event. Any other kind leaves the
     * subject text empty. LinkMovementMethod makes the link respond to taps.
     */
    public TextView createCorrectionLink(ItemData data, String linkText) {
        TextView correction = new TextView(MainActivity.context);
        String correctionParams = "";
        if (data.kind.equals("Monster")) {
            correctionParams = "Correction for " + data.getString("Name") + " (" + data.getString("MonsterId") + ")";
        }
        else if (data.kind.equals("Event")) {
            correctionParams = "Correction for " + data.getString("EventName") + " (" + data.getString("MonsterId") +
                    " " + data.getString("Name") + ")";
        }
        correction.setText(Html.fromHtml("<b><a href=\"mailto:feedback@app-support.example?subject=" + correctionParams +
                "\">" + linkText + "</a></b>"));
        correction.setMovementMethod(LinkMovementMethod.getInstance());
        return correction;
    }

    /**
     * Clears root and rebuilds a monster's stat block: a sling row, class, the three colored stat
     * totals, bumps, the strike shot and its description, then base, evolution and ascension
     * sections.
     */
    public void populateStats(LinearLayout root, ItemData item) {
        root.removeAllViewsInLayout();

        int hp = item.getInt("Health");
        int hplus = item.getInt("HealthPlus");
        BigDecimal speed = item.getBigDecimal("Speed");
        BigDecimal splus = item.getBigDecimal("SpeedPlus");
        int atk = item.getInt("Attack");
        int aplus = item.getInt("AttackPlus");

        String slingStrings = item.getStringOrDefault("Sling", "");
        String gauge = item.getStringOrDefault("Gauge", "");

        LinearLayout slingRow = new LinearLayout(MainActivity.context);
        slingRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView slingImage = new ImageView(MainActivity.context);
        // A Sling value other than "Bounce" or "Pierce" leaves the image empty, but the view still
        // takes its square size.
        if (slingStrings.equals("Bounce")) {
            if (gauge.equals("")) {
                slingImage.setImageDrawable(bounceIcon);
            }
            else {
                slingImage.setImageDrawable(bounceGaugeIcon);
            }
        }
        else if (slingStrings.equals("Pierce")) {
            if (gauge.equals("")) {
                slingImage.setImageDrawable(pierceIcon);
            }
            else {
                slingImage.setImageDrawable(pierceGaugeIcon);
            }
        }
        slingImage.setLayoutParams(new LinearLayout.LayoutParams((int) MainActivity.context.getResources()
                .getDimension(R.dimen.card_sling_icon_size), (int) MainActivity.context.getResources().getDimension
                (R.dimen.card_sling_icon_size)));
        slingRow.addView(slingImage);


        LinearLayout slingInfo = new LinearLayout(MainActivity.context);
        slingInfo.setOrientation(LinearLayout.VERTICAL);
        // This is a raw pixel padding of 10, not a dimension resource.
        slingInfo.setPadding(10, 0, 0, 0);

        LinearLayout slingType = new StatRowBuilder().createLabeledRow(MainActivity.context, "Ability", item.getStringOrDefault("Ability",
                "None"));
        slingType.setPadding(0, 0, 0, 0);
        slingInfo.addView(slingType);

        // The Gauge row appears only when Gauge is non-empty, the same test that picked the gauge
        // icon.
        if (!gauge.equals("")) {
            slingInfo.addView(new StatRowBuilder().createLabeledRow(MainActivity.context, "Gauge", item.getString("Gauge")));
        }

        slingRow.addView(slingInfo);
        root.addView(slingRow);

        root.addView(new StatRowBuilder().createLabeledRow(MainActivity.context, "Class", item.getString
                ("Class")));

        // Each colored row shows the sum and the parts. For example, Health 15000 with HealthPlus
        // 3000 shows "18000" and "15000 + 3000".
        root.addView(new StatRowBuilder().createColoredRow(MainActivity.context, "Health", "" + (hp + hplus),
                hp + " + " + hplus, MainActivity.context.getResources().getColor(R.color.health)));

        // A gauge multiplies the summed attack by 1.2 and the int cast truncates: 100 + 20 gives
        // 144, and 101 + 0 gives 121 from 121.2.
        if (item.getStringOrDefault("Gauge", "").equals("")) { // No gauge
            root.addView(new StatRowBuilder().createColoredRow(MainActivity.context, "Attack", "" + (atk +
                    aplus), atk + " + " + aplus, MainActivity.context.getResources().getColor(R.color.attack)));
        }
        else {
            root.addView(new StatRowBuilder().createColoredRow(MainActivity.context, "Attack", "" + (int) (1.2 * (atk + aplus)),
                    atk + " + " + aplus + " + 20% gauge bonus", MainActivity.context.getResources().getColor(R.color.attack)));
        }
        // BigDecimal.add keeps the decimal scale, so 250.5 + 10.0 prints as "260.5".
        root.addView(new StatRowBuilder().createColoredRow(MainActivity.context, "Speed", "" + (speed.add
                (splus)), speed + " + " + splus, MainActivity.context.getResources().getColor(R.color.speed)));

        // The first bump row is always shown, with "???" and "?" as defaults. A second bump row
        // appears only when hasValue accepts Bump2Type.
        LinearLayout bump1 = new StatRowBuilder().createLabeledRow(MainActivity.context, "Bump", item
                .getStringOrDefault("Bump1Type", "???"));
        TextView bump1Pow = new TextView(MainActivity.context);
        bump1Pow.setText(" (" + item.getStringOrDefault("Bump1Power", "?") + " dmg)");
        bump1.addView(bump1Pow);
        root.addView(bump1);
        if (hasValue(item, "Bump2Type")) {
            LinearLayout bump2 = new StatRowBuilder().createLabeledRow(MainActivity.context, "Bump 2", item
                    .getString("Bump2Type"));
            if (hasValue(item, "Bump2Power")) {
                TextView bump2Pow = new TextView(MainActivity.context);
                bump2Pow.setText(" (" + item.getStringOrDefault("Bump2Power", "?") + " dmg)");
                bump2.addView(bump2Pow);
            }
            root.addView(bump2);
        }

        // "Unknown name" works both as the shown default and as the signal to append a correction
        // link. The description row below follows the same rule with "Unknown description".
        String strikeShotName = item.getStringOrDefault("SsName", "Unknown name");
        LinearLayout strikeShot = new StatRowBuilder().createLabeledRow(MainActivity.context, "Strike Shot",
                strikeShotName);
        if (strikeShotName.equals("Unknown name")) {
            TextView correction = createCorrectionLink(item, "(submit)");
            correction.setPadding((int) MainActivity.context.getResources().getDimension
                    (R.dimen.card_section_padding), 0, 0, 0);
            strikeShot.addView(correction);
        }

        // The turn count follows the name on the same row, even when a correction link was
        // appended first.
        TextView strikeTurns = new TextView(MainActivity.context);
        strikeTurns.setText(" (" + item.getStringOrDefault("SsTurns", "?") + " turns)");
        strikeShot.addView(strikeTurns);
        root.addView(strikeShot);

        String ssDesc = item.getStringOrDefault("SsDesc", "Unknown description");
        LinearLayout strikeShotDesc = new StatRowBuilder().createTextRow(MainActivity.context, item
                .getStringOrDefault("SsDesc", "Unknown description"));
        if (ssDesc.equals("Unknown description")) {
            TextView correction = createCorrectionLink(item, "(submit)");
            correction.setPadding((int) MainActivity.context.getResources().getDimension
                    (R.dimen.card_section_padding), 0, 0, 0);
            strikeShotDesc.addView(correction);
        }
        root.addView(strikeShotDesc);

        // A non-empty item.name adds a "Base Form:" section, which searches for that name on long
        // click.
        if (item.name != null && !item.name.equals("")) {
            CardSection baseSection = new CardSection(MainActivity.context, "Base Form: " + item
                    .name);
            root.addView(baseSection.getContainer());
            MonsterSearchTask.setLongClickSearch(baseSection.getContainer(), item.name);
        }
        // A non-empty baseId adds the card of the monster it points to, under "Evolves to: ".
        if (item.baseId != null && !item.baseId.equals("")) {
            ItemData champData = MainActivity.dataManager.monstersById.get(item
                    .baseId);
            CardSection monsterSection = new CardSection(MainActivity.context, "Evolves to: ",
                    new MonsterCard(champData, null, suggestionPrefs, 0).getRoot());
            root.addView(monsterSection.getContainer());
        }
        // The gate checks variantIds, but the loop walks nestedData. Each key there is an
        // ascension name, and each value maps form names to the count of that form.
        if (item.variantIds.size() > 0) {
            Iterator<Map.Entry<String, HashMap<String, Integer>>> mapIterator =
                    item.nestedData.entrySet().iterator();
            Crashlytics.getInstance().core.log(Log.INFO, "", item.getString("Name") + " has this many asc forms " +
                    item.nestedData.size());
            while (mapIterator.hasNext()) {
                Map.Entry<String, HashMap<String, Integer>> ascEntry = mapIterator.next();
                String ascName = ascEntry.getKey();
                final HashMap<String, Integer> countList = ascEntry.getValue();
                // The ascension name is turned into an id and then into data through dataManager,
                // and the resulting card heads the section.
                String ascId = MainActivity.dataManager.getMonsterIdByName(ascName);
                ItemData champData = MainActivity.dataManager.monstersById.get(ascId);
                final CardSection ascSection = new CardSection(MainActivity.context, "Ascends to: ",
                        new MonsterCard(champData, null, suggestionPrefs, 0).getRoot());
                root.addView(ascSection.getContainer());

                final LinearLayout countParent = new LinearLayout(MainActivity.context);
                countParent.setOrientation(LinearLayout.VERTICAL);
                ascSection.getContainer().addView(countParent);

                Map<String, Integer> counts = ascEntry.getValue();
                // A section with no counts is hidden but still added to root.
                if (countList.entrySet().size() == 0) {
                    ascSection.getContainer().setVisibility(View.GONE);
                }
                for (Map.Entry<String, Integer> entry : countList.entrySet()) {
                    String formName = entry.getKey();
                    int formCount = entry.getValue();
                    ItemData formData = MainActivity.dataManager.getMonsterByName(formName);
                    // Form cards get no preferences and are indented by card_stats_indent, and
                    // each gets a " (xN)" count appended on the same row.
                    MonsterCard formCard = new MonsterCard(formData, null, null, (int)
                            MainActivity.context.getResources().getDimension(R.dimen
                                    .card_stats_indent));
                    LinearLayout formRow = formCard.getRoot();
                    TextView countField = (TextView) View.inflate(MainActivity.context, R.layout.textview_roboto_medium,
                            null);
                    countField.setText(" (x" + formCount + ")");
                    formRow.addView(countField);
                    countParent.addView(formRow);
                }
            }
        }
    }

    /**
     * Bind timing counters used only by the running average that bindRow logs.
     */
    int totalBindTime = 0;
    int bindCount = 0;

    /**
     * The row is inflated with attachToRoot false, so RecyclerView attaches it itself. The time
     * taken to inflate and wrap the row is logged to Crashlytics.
     */
    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        long start = System.currentTimeMillis();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_row, parent, false);
        CardViewHolder holder = new CardViewHolder(RecycleAdapter.this, view);
        long finish = System.currentTimeMillis();
        Crashlytics.getInstance().core
                .log(Log.INFO, "RecycleAdapter", "New ViewHolder created in " + String.valueOf(finish - start) + "ms");
        return holder;
    }
}
