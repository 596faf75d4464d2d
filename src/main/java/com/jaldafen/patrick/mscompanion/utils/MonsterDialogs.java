/*
 * Builds the app's monster dialogs entirely in code. These are a monster-name suggestion box, a
 * rating dialog for a monster's evolution, up to two ascensions and its quest, a comment list with
 * thumb voting, a new-comment form, and two plain two-button dialogs. Most of these methods first
 * resolve the monster for the given item into static fields: an Event is looked up by its
 * MonsterId and a Berry is used as itself. They then build a title banner coloured by the
 * monster's element and hand each listener the views it needs. Listeners that need the AlertDialog
 * itself are attached only after create(). postComment sends a comment vote change to the server
 * in the background.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class MonsterDialogs {

    /**
     * Total of the four per-section row counters; showRatingDialog resets every counter to zero
     * before building its rows.
     */
    static public int getRowCount(){
        return eventRows + monsterRows + asc1Rows + asc2Rows;
    }

    /**
     * Shared across calls and across dialogs: each dialog method overwrites monster, and
     * showRatingDialog sets all five; a field is left unchanged when an item's kind matches no
     * branch.
     */
    static ItemData quest = null;
    static ItemData monster = null;
    static ItemData evolution = null;
    static ItemData ascension1 = null;
    static ItemData ascension2 = null;

    /**
     * Current user votes as strings, where "0" means no vote; the ascension votes stay null when
     * that ascension does not exist.
     */
    static String questVote;
    static String monsterVote;
    static String ascension1Vote;
    static String ascension2Vote;

    /**
     * Package-visible counters summed by getRowCount.
     */
    static int eventRows = 0;
    static int monsterRows = 0;
    static int asc1Rows = 0;
    static int asc2Rows = 0;

    /**
     * Opens a dialog where the user types a monster name to suggest for an Event or Berry; the
     * positive button hands the typed text, the item and the given preferences to
     * SuggestMonsterClick. Always returns null.
     */
    public static ItemData createSuggestDialog(Context context, ItemData evt, SharedPreferences settings){

        // For an Event, look up its monster; a Berry is used directly as the monster.
        if (evt.kind.equals("Event")){
            // monster must end up non-null here, because the element lookup below dereferences it;
            // for any other kind it keeps whatever an earlier call stored.
            monster = MainActivity.dataManager.monstersById.get(evt.getString("MonsterId"));
        } else if (evt.kind.equals("Berry")){
            monster = evt;
        }

        // Example: Name "Slime" and EventName "Night Raid" give the banner text "Slime (Night
        // Raid)".
        String title = evt.getString("Name") + " (" + evt.getString("EventName") + ")";
        String element = monster.getString("Element");

        // Create the title banner programmatically so we can set the background color
        LinearLayout title_linear = new LinearLayout(context);
        // The element string picks the banner colour, so every dialog for the same element shares
        // one colour.
        title_linear.setBackgroundColor(ElementColors.getElementColor(element));
        title_linear.setGravity(Gravity.CENTER);
        TextView title_view = new TextView(context);
        title_view.setText(title);
        title_view.setTypeface(Typeface.DEFAULT_BOLD);
        title_view.setPadding(0, 30, 0,30);
        title_view.setGravity(Gravity.CENTER);
        title_view.setTextColor(Color.WHITE);
        title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title_linear.addView(title_view);

        // =======================================================================================
        // ==== Build the dialog's content view programmatically
        // =======================================================================================
        LinearLayout body_linear = new LinearLayout(MainActivity.context);
        // getDimension returns pixels as a float; the cast truncates, and the same value is used
        // on all four sides.
        int padding = (int)(MainActivity.context.getResources().getDimension(R.dimen.card_padding));
        body_linear.setPadding(padding, padding, padding, padding);

        final AutoCompleteTextView et_suggest = new AutoCompleteTextView(MainActivity.context);
        et_suggest.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        et_suggest.setSingleLine(true);
        et_suggest.setHint("Start typing a monster name...");
        body_linear.addView(et_suggest);

        // Names come from a preference set; a missing set falls back to an empty one, which leaves
        // the field without suggestions.
        SharedPreferences sp = MainActivity.context.getSharedPreferences("AutoCompleteNamesWithForms",
                Context.MODE_MULTI_PROCESS);
        Set<String> monsterNames = sp.getStringSet("monsterNamesWithForms", new HashSet<String>());
        // Copying into a TreeSet sorts the names in natural String order (case-sensitive) and
        // drops duplicates before they reach the adapter.
        TreeSet<String> autoCompleteSet = new TreeSet<>(monsterNames);
        // The adapter is attached only when at least one name exists; otherwise the field behaves
        // as a plain text box.
        if (autoCompleteSet.size()>0) {
            ArrayList<String> sortedList = new ArrayList<String>(autoCompleteSet);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.context,
                    R.layout.autocomplete_entry_textview, sortedList);
            et_suggest.setAdapter(adapter);
        }
        et_suggest.setOnEditorActionListener(new MinLengthEditorActionListener(et_suggest));


        // =======================================================================================
        // ==== Create the dialog with desired content
        // =======================================================================================
        AlertDialog.Builder suggestBuilder =
                new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)
                .setPositiveButton("Suggest this monster", new SuggestMonsterClick(et_suggest, evt,settings))
                .setNegativeButton("Cancel", new NoOpClick())
                .setCustomTitle(title_linear);

        // Any exception from registering the dismiss listener is swallowed, so the dialog is still
        // built, just without RefreshOnDismiss.
        try {
            suggestBuilder.setOnDismissListener(new RefreshOnDismiss());
        } catch (Exception e){}

        suggestBuilder.setView(body_linear);
        AlertDialog suggestDialog = suggestBuilder.create();

        WindowManager.LayoutParams wmlp = suggestDialog.getWindow().getAttributes();
        // Anchors the dialog window to the top of the screen instead of the default centre.
        suggestDialog.getWindow().setGravity(Gravity.TOP);
        suggestDialog.show();

        // Focus the input and show the keyboard
        et_suggest.requestFocus();
        MainActivity.toggleKeyboard();

        return null;
    }

    /**
     * Shows one dialog for rating a monster family: optional rows for the evolution, the first and
     * second ascension, and the quest, each with the community average, the user's own vote and a
     * rating bar. Only rows whose data exists are inflated, and every later step repeats the same
     * guard so that it touches only those rows' views.
     */
    public static void showRatingDialog(final Context context, ItemData evt){

        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        OrientationUtils.lockPortrait((Activity) context);

        // Counters start at zero for each new rating dialog, so getRowCount reflects only this
        // dialog.
        eventRows = 0;
        monsterRows = 0;
        asc1Rows = 0;
        asc2Rows = 0;

        // Collect the monster, its evolution and the quest for the given item.
        if (evt.kind.equals("Monster")){
            monster = MainActivity.dataManager.monstersById.get(evt.getString("Base"));
            evolution = MainActivity.dataManager.monstersById.get(monster.baseId);
            // A failed quest lookup of any kind leaves quest null, and the quest row is then
            // skipped.
            try {
                quest = MainActivity.dataManager.eventsById.get(monster.getString("MonsterId"));
            } catch (Exception e){
                quest = null;
            }
        } else if (evt.kind.equals("Event")){
            monster = MainActivity.dataManager.monstersById.get(evt.getString("MonsterId"));
            evolution = MainActivity.dataManager.monstersById.get(monster.baseId);
            quest = evt;
        } else if (evt.kind.equals("Berry")){
            // A Berry stands in as both monster and quest and has no evolution row.
            monster = evt;
            evolution = null;
            quest = evt;
        }

        // Attempts to get the variant for each ascension for the given ID. Note that if there is
        // no additional ascension, we'll get an indexOutOfBounds for the second one, which we
        // catch and leave the ascension ItemData null for that one. Then when laying out the dialog,
        // we'll only add as many variants as the monster has.
        ArrayList<String> variantIds = monster.variantIds;

        // Example: with one variant id, get(0) succeeds and get(1) throws
        // IndexOutOfBoundsException, so ascension2 becomes null and only the first ascension row
        // is added below.
        try {
            ascension1 = MainActivity.dataManager.monstersById.get(variantIds.get(0));
        } catch (Exception e){
            ascension1 = null;
        }

        try {
            ascension2 = MainActivity.dataManager.monstersById.get(variantIds.get(1));
        } catch (Exception e){
            ascension2 = null;
        }

        String monster_name = monster.getString("Name");
        String monster_base = monster.getString("Base");
        String element      = monster.getString("Element");

        // Get the global preferences instance for the rankings, both monsters and events
        SharedPreferences settings = MainActivity.context.getSharedPreferences("SavedUserRankings",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences settingsEvent = MainActivity.context.getSharedPreferences("SavedUserEventRankings",
                Context.MODE_MULTI_PROCESS);

        // Create the title banner programmatically so we can set the background color
        LinearLayout title_linear = new LinearLayout(context);
        title_linear.setBackgroundColor(ElementColors.getElementColor(element));
        title_linear.setGravity(Gravity.CENTER);

        TextView evo_view = new TextView(context);
        evo_view.setText(monster_base + " ");
        evo_view.setTextColor(Color.WHITE);
        evo_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Berries have no base name to show, so that label is removed from the layout entirely
        // rather than left blank.
        if (evt.kind.equals("Berry")){
            evo_view.setVisibility(View.GONE);
        }

        TextView title_view = new TextView(context);
        title_view.setText(monster_name);
        title_view.setTypeface(Typeface.DEFAULT_BOLD);
        title_view.setPadding(0, 20,0,20);
        title_view.setTextColor(Color.WHITE);
        title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        title_linear.addView(evo_view);
        title_linear.addView(title_view);

        // Build the dialog with dynamic rows based on which ascensions are present
        LinearLayout linear = (LinearLayout) View.inflate(context, R.layout.rating_dialog_dynamic, null);

        if (evolution != null){
            LinearLayout linear_evo = (LinearLayout) View.inflate(context, R.layout.rating_dialog_linearlayout_evo, null);
            linear.addView(linear_evo);
        }

        if (variantIds.size() >= 1) {
            LinearLayout linear_asc1 = (LinearLayout) View.inflate(context, R.layout.rating_dialog_linearlayout_asc1, null);
            linear.addView(linear_asc1);
            if (variantIds.size() >= 2){
                LinearLayout linear_asc2 = (LinearLayout) View.inflate(context, R.layout.rating_dialog_linearlayout_asc2, null);
                linear.addView(linear_asc2);
            }
        }

        if (quest != null) {
            LinearLayout linear_quest = (LinearLayout) View.inflate(context, R.layout.rating_dialog_linearlayout_quest, null);
            linear.addView(linear_quest);
        }

        // findViewById returns null for rows that were not inflated; each later use is guarded by
        // the same condition that added the row.
        CustomRatingBar questRatingBar = (CustomRatingBar) linear.findViewById(R.id.customRatingBarQuest);
        CustomRatingBar evoRatingBar   = (CustomRatingBar) linear.findViewById(R.id.customRatingBarEvo);
        CustomRatingBar asc1RatingBar  = (CustomRatingBar) linear.findViewById(R.id.customRatingBarAsc1);
        CustomRatingBar asc2RatingBar  = (CustomRatingBar) linear.findViewById(R.id.customRatingBarAsc2);

        TextView evoNumber  = (TextView) linear.findViewById(R.id.numberEvo);
        TextView asc1Number = (TextView) linear.findViewById(R.id.numberAsc1);
        TextView asc2Number = (TextView) linear.findViewById(R.id.numberAsc2);
        TextView questName  = (TextView) linear.findViewById(R.id.nameQuest);
        TextView evoName    = (TextView) linear.findViewById(R.id.nameEvo);
        TextView asc1Name   = (TextView) linear.findViewById(R.id.nameAsc1);
        TextView asc2Name   = (TextView) linear.findViewById(R.id.nameAsc2);
        TextView ratingQuest= (TextView) linear.findViewById(R.id.userRatingQuest);
        TextView ratingEvo  = (TextView) linear.findViewById(R.id.userRatingEvo);
        TextView ratingAsc1 = (TextView) linear.findViewById(R.id.userRatingAsc1);
        TextView ratingAsc2 = (TextView) linear.findViewById(R.id.userRatingAsc2);
        TextView avgQuest   = (TextView) linear.findViewById(R.id.averageRatingQuest);
        TextView avgEvo     = (TextView) linear.findViewById(R.id.averageRatingEvo);
        TextView avgAsc1    = (TextView) linear.findViewById(R.id.averageRatingAsc1);
        TextView avgAsc2    = (TextView) linear.findViewById(R.id.averageRatingAsc2);

        if (evolution != null){
            evoNumber.setText(evolution.getString("MonsterId") + " ");
        }

        if (variantIds.size() >= 1) {
            // The size check stands in for a null check: with at least one variant id, ascension1
            // is assumed non-null, so an id with no map entry would fail here.
            asc1Number.setText(ascension1.getString("MonsterId") + " ");
            if (variantIds.size() >= 2) {
                asc2Number.setText(ascension2.getString("MonsterId") + " ");
            }
        }

        if (quest != null) {
            // A Berry's quest row shows its own Name, while an Event's shows its EventName.
            if (evt.kind.equals("Berry")) {
                questName.setText(quest.getString("Name"));
            } else {
                questName.setText(quest.getString("EventName"));
            }
        }

        if (evolution != null) {
            evoName.setText(evolution.getString("Name"));
        }

        if (variantIds.size() >= 1) {
            asc1Name.setText(ascension1.getString("Name"));
            if (variantIds.size() >= 2){
                asc2Name.setText(ascension2.getString("Name"));
            }
        }

        // "0" is both the default for a missing preference and the no-vote marker the labels test
        // for.
        questVote = "0";
        if (quest != null) {
            questVote = settingsEvent.getString(quest.getString("MonsterId"), "0");
        }

        monsterVote = "0";
        if (evolution != null) {
            monsterVote = settings.getString(evolution.getString("MonsterId"), "0");
        }

        // Left null when absent; Float.parseFloat is only reached for them under the same size
        // guard.
        ascension1Vote = null;
        ascension2Vote = null;
        if (variantIds.size() >= 1) {
            ascension1Vote = settings.getString(ascension1.getString("MonsterId"), "0");
            if (variantIds.size() >= 2){
                ascension2Vote = settings.getString(ascension2.getString("MonsterId"), "0");
            }
        }

        if (quest != null) {
            // Missing VoteCount or AverageScore are treated as "0"; an average of exactly "0" is
            // displayed as no votes. Example: AverageScore "7.5" and VoteCount "12" give "Quest
            // difficulty rating: 7.5/10 (12 votes)".
            String questRatingCount = quest.stats.get("VoteCount");
            if (questRatingCount == null) {
                questRatingCount = "0";
            }

            String questScore = quest.stats.get("AverageScore");
            if (questScore == null) {
                questScore = "0";
            }

            if (!questScore.equals("0")) {
                avgQuest.setText("Quest difficulty rating: " + questScore + "/10 (" + questRatingCount + " votes)");
            } else {
                avgQuest.setText("Quest difficulty rating: No votes yet");
            }
        }

        // Get the evolution stats if this monster has one
        if (evolution != null) {
            String ratingCount = evolution.stats.get("VoteCount");
            if (ratingCount == null) {
                ratingCount = "0";
            }

            String evoRating = evolution.stats.get("AverageScore");
            if (evoRating == null) {
                evoRating = "0";
            }

            if (!evoRating.equals("0")) {
                avgEvo.setText("Monster rating: " + evoRating + "/10 (" + ratingCount + " votes)");
            } else {
                avgEvo.setText("Monster rating: No votes yet");
            }
        }

        // ...and repeat for the first ascension if present...
        if (variantIds.size() >= 1) {
            String ratingCount1 = ascension1.stats.get("VoteCount");
            if (ratingCount1 == null) {
                ratingCount1 = "0";
            }

            String asc1Rating = ascension1.stats.get("AverageScore");
            if (asc1Rating == null) {
                asc1Rating = "0";
            }

            if (!asc1Rating.equals("0")) {
                avgAsc1.setText("Monster rating: " + asc1Rating + "/10 (" + ratingCount1 + " votes)");
            } else {
                avgAsc1.setText("Monster rating: No votes yet");
            }

            // Second ascension if present...
            if (variantIds.size() >= 2){
                String ratingCount2 = ascension2.stats.get("VoteCount");
                if (ratingCount2 == null) {
                    ratingCount2 = "0";
                }

                String asc2Rating = ascension2.stats.get("AverageScore");
                if (asc2Rating == null) {
                    asc2Rating = "0";
                }

                if (!asc2Rating.equals("0")) {
                    avgAsc2.setText("Monster rating: " + asc2Rating + "/10 (" + ratingCount2 + " votes)");
                } else {
                    avgAsc2.setText("Monster rating: No votes yet");
                }
            }
        }

        // Each drawable is wrapped and mutated before tinting so the tint applies only to this
        // instance and not to the shared state of other drawables loaded from the same resource.
        Drawable shield1 = context.getResources().getDrawable(R.drawable.shield_open);
        shield1 = DrawableCompat.wrap(shield1);
        shield1.mutate();
        DrawableCompat.setTint(shield1, MainActivity.context.getResources().getColor(R.color.toolbar_light_gray));
        if (quest != null) {
            // Shield icons mark quest difficulty, while star icons are used for the monster rows.
            questRatingBar.setStarOff(shield1);
        }

        Drawable shield2 = context.getResources().getDrawable(R.drawable.shield);
        shield2 = DrawableCompat.wrap(shield2);
        shield2.mutate();
        DrawableCompat.setTint(shield2, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
        if (quest != null) {
            questRatingBar.setStarOn(shield2);
        }

        Drawable star1 = context.getResources().getDrawable(R.drawable.ic_star_open);
        star1 = DrawableCompat.wrap(star1);
        star1.mutate();
        DrawableCompat.setTint(star1, MainActivity.context.getResources().getColor(R.color.toolbar_light_gray));
        if (evolution != null) {
            evoRatingBar.setStarOff(star1);
        }

        Drawable star2 = context.getResources().getDrawable(R.drawable.ic_star_verylightblue);
        star2 = DrawableCompat.wrap(star2);
        star2.mutate();
        DrawableCompat.setTint(star2, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
        if (variantIds.size() >= 1) {
            asc1RatingBar.setStarOn(star2);
            if (variantIds.size() >= 2) {
                asc2RatingBar.setStarOn(star2);
            }
        }

        if (quest != null) {
            // Stored votes must parse as floats; "0" leaves the bar empty.
            questRatingBar.setScore(Float.parseFloat(questVote));
            if (!questVote.equals("0")) {
                ratingQuest.setText("Your vote: " + questVote + "/10");
            } else {
                ratingQuest.setText("Touch below to rate this quest's difficulty");
            }
        }

        if (evolution != null) {
            evoRatingBar.setScore(Float.parseFloat(monsterVote));
            // The "Your vote" text also requires the evolution to have at least one stats entry;
            // otherwise the touch prompt is shown even when a vote is stored.
            if (evolution.stats.size() > 0 && !monsterVote.equals("0")) {
                ratingEvo.setText("Your vote: " + monsterVote + "/10");
            } else {
                ratingEvo.setText("Touch below to rate this monster");
            }
        }

        if (variantIds.size() >= 1) {
            asc1RatingBar.setScore(Float.parseFloat(ascension1Vote));
            if (ascension1.stats.size() > 0 && !ascension1Vote.equals("0")) {
                ratingAsc1.setText("Your vote: " + ascension1Vote + "/10");
            } else {
                ratingAsc1.setText("Touch below to rate this monster");
            }
            if (variantIds.size() >= 2) {
                asc2RatingBar.setScore(Float.parseFloat(ascension2Vote));
                if (ascension2.stats.size() > 0 && !ascension2Vote.equals("0")) {
                    ratingAsc2.setText("Your vote: " + ascension2Vote + "/10");
                } else {
                    ratingAsc2.setText("Touch below to rate this monster");
                }
            }
        }

        // The positive button starts with the label "No ratings set" and submits every rating bar
        // together with the variant list, so the submit listener can tell which bars exist.
        AlertDialog.Builder ratingBuilder =
                new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)

                .setPositiveButton("No ratings set", new SubmitRatingsClick(context, questRatingBar, evoRatingBar,
                        variantIds, asc1RatingBar, asc2RatingBar))
                .setNegativeButton("Cancel", new ActivityDismissClick(context))
                .setCustomTitle(title_linear);

        ratingBuilder.setView(linear);
        // The rating listeners take the created dialog, so they are attached only after create().
        AlertDialog ratingDialog = ratingBuilder.create();

        if (quest != null) {
            questRatingBar.setOnScoreChanged(new QuestRatingListener(ratingQuest,linear,ratingDialog));
        }

        if (evolution != null) {
            evoRatingBar.setOnScoreChanged(new EvoRatingListener(ratingEvo,linear,ratingDialog));
        }

        if (variantIds.size() >= 1) {
            asc1RatingBar.setOnScoreChanged(new Asc1RatingListener(ratingAsc1,linear,ratingDialog));
            if (variantIds.size() >= 2){
                asc2RatingBar.setOnScoreChanged(new Asc2RatingListener(ratingAsc2,linear,ratingDialog));
            }
        }

        // The orientation lock taken at the start is not released anywhere in this method.
        ratingDialog.show();

    }

    /**
     * Generic two-button dialog; the caller supplies both labels and both click handlers.
     */
    public static void showAlertDialog(Context context, String title, String body, String yesButton,
                                       String noButton, DialogInterface.OnClickListener yesClick,
                                       DialogInterface.OnClickListener noClick){

                new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)
                        .setTitle(title)
                        .setMessage(body)
                        .setPositiveButton(yesButton, yesClick)
                        .setNegativeButton(noButton, noClick)
                        .create().show();
    }


    /**
     * Two-button confirmation where both handlers receive the same checkbox, so whichever button
     * is pressed can act on it.
     */
    public static void showConfirmDialog(Context context, String title, String body, String yesButton,
                                         String noButton, CompoundButton checkBox){
        new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(yesButton, new ClearRatingClick(context, checkBox))
                .setNegativeButton(noButton, new UncheckOnClickListener(checkBox))
                .create().show();
    }

    /**
     * Sends a comment vote change; only the ids, text and the two score differences go into the
     * request, while voteDirection and the two drawables go to the response handler.
     */
    public static void postComment(String commentId, String eventId, String commentText,
                                   int voteCountDiff, int totalScoreDiff, int voteDirection,
                                   Drawable upButton, Drawable downButton){

        // Send the comment vote to the comments backend
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("commentId", commentId);
        params.put("eventId", eventId);
        params.put("commentText", commentText);
        params.put("voteCountDiff", voteCountDiff);
        params.put("totalScoreDiff", totalScoreDiff);

        // The target address is resolved through DataManager, with the given address passed in as
        // the fallback.
        String target = DataManager.serverUrl(MainActivity.context, "http://backend.example/php/comments.php");

        VoteResponseHandler responseHandler = new VoteResponseHandler(voteDirection, upButton, downButton, eventId, commentId);
        // Runs as a background task; the response handler is called later, not before this method
        // returns.
        new PostJsonTask(target, params, responseHandler).execute();
    }

    /**
     * Shows every comment for the item's monster, each with its score and thumb buttons tinted to
     * the user's stored vote, plus a card that opens the new-comment flow.
     */
    public static void showComments(Context context, ItemData evt, SharedPreferences storage){

        if (evt.kind.equals("Event")){
            monster = MainActivity.dataManager.monstersById.get(evt.getString("MonsterId"));
        } else if (evt.kind.equals("Berry")){
            monster = evt;
        }

        String title = "";
        // The vote keys below combine this EventId with each comment id.
        String evtId = evt.getString("EventId");

        if (evt.kind.equals("Event")) {
            title = evt.getString("Name") + " (" + evt.getString("EventName") + ")";
        } else if (evt.kind.equals("Berry")){
            title = evt.getString("Name");
        }

        String element = monster.getString("Element");

        // Create the title banner programmatically so we can set the background color
        LinearLayout title_linear = new LinearLayout(context);
        title_linear.setBackgroundColor(ElementColors.getElementColor(element));
        title_linear.setGravity(Gravity.CENTER);
        TextView title_view = new TextView(context);
        title_view.setText(title);
        title_view.setTypeface(Typeface.DEFAULT_BOLD);
        title_view.setPadding(0, 30, 0,30);
        title_view.setGravity(Gravity.CENTER);
        title_view.setTextColor(Color.WHITE);
        title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title_linear.addView(title_view);

        // The overall container for the dialog
        final ScrollView scrollView = (ScrollView) View.inflate(context, R.layout.comments_dialog, null);

        LinearLayout commentsDialogContainer = (LinearLayout) scrollView.findViewById(R.id.llCommentsDialog);

        // Comments are fetched by the item's MonsterId, not by the event id.
        HashMap<String, ItemData> comments = MainActivity.dataManager.getCommentsFor(evt.getString("MonsterId"));
        // The TreeMap orders keys with KeyedSortComparator, which is given the source map and the
        // CommentScore field so it can compare entries by their values rather than by their raw
        // keys.
        TreeMap<String, ItemData> sorted_comments = new TreeMap<>(new KeyedSortComparator(comments, "CommentScore"));
        sorted_comments.putAll(comments);

        // An empty result reveals the no-comments view instead of adding rows.
        if (sorted_comments!=null && sorted_comments.size()!=0) {
            // Get the holder that will contain all the comment entries
            LinearLayout commentsHolder = (LinearLayout) scrollView.findViewById(R.id.llCommentsHolder);

            // For each comment for this monster....
            for (Map.Entry<String, ItemData> entry : sorted_comments.entrySet()) {
                final String commentId = entry.getKey();
                ItemData comment = entry.getValue();

                final LinearLayout singleComment = (LinearLayout) View.inflate(context, R.layout.comments_entry, null);

                ((TextView) singleComment.findViewById(R.id.commentText)).setText(comment.getString("CommentText"));

                TextView thumbScore = (TextView) singleComment.findViewById(R.id.scoreText);
                String totalScore = comment.getString("TotalScore");
                // Positive scores gain a plus sign: "3" becomes "+3", while "0" and "-2" are shown
                // unchanged; a non-integer TotalScore throws here.
                if (Integer.parseInt(totalScore) > 0) {
                    totalScore = "+" + totalScore;
                }
                thumbScore.setText(totalScore);

                // Get up or down voted info for this user
                int checkVote = storage.getInt(evtId + commentId, 0);

                // Separate mutable drawables so each icon can be tinted on its own
                Drawable thumbUpped   = MainActivity.context.getResources().getDrawable(R.drawable.thumb_up);
                thumbUpped = DrawableCompat.wrap(thumbUpped);

                Drawable thumbDowned = MainActivity.context.getResources().getDrawable(R.drawable.thumb_down);
                thumbDowned = DrawableCompat.wrap(thumbDowned);
                thumbDowned.mutate();
                // Both icons are mutated so that tinting one comment's buttons never recolours
                // another comment's.
                thumbUpped.mutate();

                ImageView thumbUpButton = (ImageView) singleComment.findViewById(R.id.thumbUp);

                thumbUpButton.setImageDrawable(thumbUpped);
                // Each vote listener gets both drawables and the storage, so either click has
                // access to both icons and the stored vote.
                thumbUpButton.setOnClickListener(new UpvoteClick(storage, evtId, commentId, thumbUpped, thumbDowned));

                ImageView thumbDownButton = (ImageView) singleComment.findViewById(R.id.thumbDown);

                thumbDownButton.setImageDrawable(thumbDowned);
                thumbDownButton.setOnClickListener(new DownvoteClick(storage, evtId, commentId, thumbUpped, thumbDowned));

                // Colored icons show how this user voted
                if (checkVote == 1) {
                    DrawableCompat.setTint(thumbUpped, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
                    DrawableCompat.setTint(thumbDowned, MainActivity.context.getResources().getColor(R.color.light_gray));
                } else if (checkVote == -1){
                    DrawableCompat.setTint(thumbUpped, MainActivity.context.getResources().getColor(R.color.light_gray));
                    DrawableCompat.setTint(thumbDowned, MainActivity.context.getResources().getColor(R.color.app_blue_very_light));
                } else {
                    DrawableCompat.setTint(thumbDowned, MainActivity.context.getResources().getColor(R.color.light_gray));
                    DrawableCompat.setTint(thumbUpped, MainActivity.context.getResources().getColor(R.color.light_gray));
                }

                commentsHolder.addView(singleComment);
            }

        } else {
            View noComments = commentsDialogContainer.findViewById(R.id.noCommentsEvent);
            noComments.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder commentsDialogBuilder =
                new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)
                .setPositiveButton("Close", new NoOpClick())
                .setCustomTitle(title_linear);

        commentsDialogBuilder.setView(scrollView);
        AlertDialog commentsDialog = commentsDialogBuilder.create();

        ((CardView) commentsDialogContainer.findViewById(R.id.cvNewCommentButton)).setOnClickListener
                (new ConfirmSubmitClick(commentsDialog, evt, storage));

        commentsDialog.show();

    }

    /**
     * Opens the form for writing a new comment; SubmitTextClick receives the edit box and an id.
     * For an Event the id is its EventId, and for any other kind its MonsterId.
     */
    public static void showNewCommentDialog(Context context, ItemData evt, SharedPreferences storage){

        if (evt.kind.equals("Event")){
            monster = MainActivity.dataManager.monstersById.get(evt.getString("MonsterId"));
        } else if (evt.kind.equals("Berry")){
            monster = evt;
        }

        String evtId = (evt.kind.equals("Event")) ?
                evt.getString("EventId") : evt.getString("MonsterId");
        // Items that are neither Event nor Berry get an empty title.
        String title = (evt.kind.equals("Event")) ?
                evt.getString("Name") + " (" + evt.getString("EventName") + ")" :
                (evt.kind.equals("Berry")) ? evt.getString("Name") : "";
        String element = monster.getString("Element");

        // Create the title banner programmatically so we can set the background color
        LinearLayout title_linear = new LinearLayout(context);
        title_linear.setBackgroundColor(ElementColors.getElementColor(element));
        title_linear.setGravity(Gravity.CENTER);
        TextView title_view = new TextView(context);
        title_view.setText(title);
        title_view.setTypeface(Typeface.DEFAULT_BOLD);
        title_view.setPadding(0, 30, 0,30);
        title_view.setGravity(Gravity.CENTER);
        title_view.setTextColor(Color.WHITE);
        title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title_linear.addView(title_view);

        LinearLayout newCommentDialogLayout = (LinearLayout) View.inflate(context, R.layout.comments_new_comment_dialog, null);

        EditText newCommentEditbox = (EditText) newCommentDialogLayout.findViewById(R.id.etNewComment);

        AlertDialog.Builder newCommentDialogBuilder =
                new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)
                .setPositiveButton("Submit comment", new SubmitTextClick(newCommentEditbox, evtId))
                .setNegativeButton("Cancel", new NoOpClick())
                .setCustomTitle(title_linear);

        // Failures while registering RefreshOnDismiss are ignored, so the form still opens.
        try {
            newCommentDialogBuilder.setOnDismissListener(new RefreshOnDismiss());
        } catch (Exception e){}
        newCommentDialogBuilder.setView(newCommentDialogLayout);
        AlertDialog newCommentDialog = newCommentDialogBuilder.create();

        newCommentDialog.show();

        // Focus the input and show the keyboard
        newCommentEditbox.requestFocus();
        MainActivity.toggleKeyboard();
    }

}
