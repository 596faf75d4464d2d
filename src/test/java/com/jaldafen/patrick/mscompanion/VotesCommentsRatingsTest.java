/*
 * Tests suggesting monsters, thumb votes on suggested monsters, comments and comment votes, and
 * quest or monster ratings by driving the running app's cards and dialogs. For most actions the
 * tests check three things: the toast shown, the vote the app saves in a named SharedPreferences
 * file, and the totals the stub server now holds, which serverRow reads back with a getProfile
 * request. Changes reach the app's lists only after refresh reloads the database, so several tests
 * act, refresh, then reopen a card to check. Every dialog helper idles first, so a dialog opened
 * by the last tap is the one that is read. The "jobs" tests cover each feature end to end, the
 * "rules" tests cover how votes are sent and stored step by step, and private helpers at the end
 * do the navigation and server queries.
 */
package com.jaldafen.patrick.mscompanion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.utils.CustomRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;


import static com.jaldafen.patrick.mscompanion.AppTestSupport.findText;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.idle;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.shownViews;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Suggestions, thumbs on suggested monsters, comments and ratings, sent to the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class)
public class VotesCommentsRatingsTest {

    /**
     * Started anew in setUp for each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears state and seeds the stores before the app starts, so the first screens are built
        // from the seeded events, monsters and comments.
        AppTestSupport.resetApp();
        AppTestSupport.seedStores();
        activity = AppTestSupport.startApp();
    }

    // ---- jobs ----

    @Test
    public void suggestAMonster() throws Exception {
        // A name that matches no monster is refused with a toast and sends nothing to the server.
        suggest("Nobody");
        assertEquals("No monster found named: Nobody", ShadowToast.getTextOfLatestToast());
        suggest("Tidecaller Surge (Evo)");
        assertEquals("Thank you for voting!", ShadowToast.getTextOfLatestToast());
        // A first suggestion for monster 112 gives it a server score of "1" on the Cinder Titan
        // quest.
        assertEquals("1", serverRow("recommendations", "SuggestedMonsterId", "112").getString("TotalScore"));

        // The card only lists the new suggestion after the database is reloaded from the server.
        refresh();
        assertNotNull(findText(openEventCard("Cinder Titan"), "Tidecaller Surge"));
    }

    @Test
    public void thumbsOnASuggestedMonster() throws Exception {
        // A monster row is the parent of its name text, and thumb takes the up and down icons from
        // the row's last child.
        View row = (View) findText(openEventCard("Cinder Titan"), "Tidecaller").getParent();
        ImageView up = thumb(row, 0), down = thumb(row, 1);
        tap(up);
        assertEquals("Thank you for voting!", ShadowToast.getTextOfLatestToast());
        // A vote tints the chosen thumb blue and leaves the other thumb gray.
        assertEquals(color(R.color.app_blue_very_light), tint(up));
        assertEquals(color(R.color.light_gray), tint(down));
        // Reopening the card rebuilds the row, so the blue tint here comes from the saved vote and
        // not from the earlier tap.
        row = (View) findText(openEventCard("Cinder Titan"), "Tidecaller").getParent();
        up = thumb(row, 0);
        assertEquals(color(R.color.app_blue_very_light), tint(up));
        // Tapping the same thumb again takes the vote back and returns it to gray.
        tap(up);
        assertEquals("Your vote has been removed", ShadowToast.getTextOfLatestToast());
        assertEquals(color(R.color.light_gray), tint(up));
    }

    @Test
    public void commentsListNewCommentAndVote() throws Exception {
        View comments = openComments("Cinder Titan");
        // Seeded comments come in this order, and the top comment shows a score of "+3".
        assertEquals(Arrays.asList("Bring water pierce types", "Anti-gravity helps a lot"), commentTexts(comments));
        assertNotNull(findText(comments, "+3"));

        tap(findText(comments, activity.getString(R.string.new_comment)));
        // Submitting with an empty text box is refused with a toast.
        tap(positiveButton());
        assertEquals("No text entered", ShadowToast.getTextOfLatestToast());
        postComment("Cinder Titan", "Freeze it first");
        assertEquals("Thank you for commenting", ShadowToast.getTextOfLatestToast());

        tap(commentThumb(openComments("Cinder Titan"), "Anti-gravity helps a lot", R.id.thumbDown));
        assertEquals("Thank you for voting", ShadowToast.getTextOfLatestToast());
        // The vote is saved as -1 under "301" followed by the comment's id, here comment 2.
        assertEquals(-1, prefs("SavedUserEventCommentVotes").getInt("3012", 0));

        refresh();
        comments = openComments("Cinder Titan");
        // After the reload, the list has the two seeded comments plus the new one, and the saved
        // down vote keeps its thumb tinted.
        assertEquals(3, commentTexts(comments).size());
        assertNotNull(findText(comments, "Freeze it first"));
        assertEquals(color(R.color.app_blue_very_light), tint(commentThumb(comments, "Anti-gravity helps a lot", R.id.thumbDown)));
    }

    @Test
    public void commentAndRateABerry() throws Exception {
        View card = openBerryCard();
        // The berry's name is the second child of the badge's parent, and it is matched by name to
        // find its MonsterId; if several berries share a name, the last one wins.
        TextView berry = (TextView) ((ViewGroup) shownBadge(card).getParent()).getChildAt(1);
        String id = null;
        for (com.jaldafen.patrick.mscompanion.storage.ItemData item : MainActivity.dataManager.berries) {
            if (item.getString("Name").equals(berry.getText().toString())) id = item.getString("MonsterId");
        }
        List<String> before = rankingOf("eventRankings", id);
        // The expected vote count is the server's count plus one, or 1 when the berry has no
        // ranking row yet; for example a count of "2" gives 3.
        int votes = before == null ? 1 : Integer.parseInt(before.get(1)) + 1;

        tap(commentsIcon(card));
        tap(findText(dialogView(), activity.getString(R.string.new_comment)));
        ((TextView) dialogView().findViewById(R.id.etNewComment)).setText("Come back on its day");
        tap(positiveButton());
        assertEquals("Thank you for commenting", ShadowToast.getTextOfLatestToast());
        tap(shownBadge(card));
        // The sixth icon of the quest bar is touched, so the berry is rated 6.
        touch((CustomRatingBar) dialogView().findViewById(R.id.customRatingBarQuest), 6);
        tap(positiveButton());
        assertEquals("6", prefs("SavedUserEventRankings").getString(id, "0"));

        refresh();
        card = openBerryCard();
        tap(commentsIcon(card));
        assertNotNull(findText(dialogView(), "Come back on its day"));
        tap(shownBadge(card));
        // Only the vote count is checked exactly, because the average depends on the server's
        // existing total for this berry.
        assertTrue(text(dialogView(), R.id.averageRatingQuest).endsWith("/10 (" + votes + " votes)"));
        assertEquals("Your vote: 6/10", text(dialogView(), R.id.userRatingQuest));
    }

    @Test
    public void rateFromTheScoreBadge() throws Exception {
        View card = openEventCard("Cinder Titan");
        // The score badge is the first child of the row that holds the quest's name.
        tap(((ViewGroup) findText(card, "Blazing Peak").getParent()).getChildAt(0));
        View dialog = dialogView();
        assertEquals("Quest difficulty rating: 8.0/10 (3 votes)", text(dialog, R.id.averageRatingQuest));
        // The positive button's label counts the bars that have been changed, going from "No
        // ratings set" to "Submit 1 rating".
        assertEquals("No ratings set", positiveButton().getText().toString());
        touch((CustomRatingBar) dialog.findViewById(R.id.customRatingBarQuest), 5);
        assertEquals("Submit 1 rating", positiveButton().getText().toString());
        tap(positiveButton());
        assertEquals("Thank you for voting!", ShadowToast.getTextOfLatestToast());
        assertEquals("5", prefs("SavedUserEventRankings").getString("301", "0"));

        refresh();
        tap(((ViewGroup) findText(openEventCard("Cinder Titan"), "Blazing Peak").getParent()).getChildAt(0));
        dialog = dialogView();
        // The seeded 8.0 from 3 votes is a total of 24; adding 5 gives 29 / 4 = 7.25, shown
        // rounded as 7.3.
        assertEquals("Quest difficulty rating: 7.3/10 (4 votes)", text(dialog, R.id.averageRatingQuest));
        assertEquals("Your vote: 5/10", text(dialog, R.id.userRatingQuest));
        // Submitting with the saved vote unchanged sends nothing and shows a toast.
        tap(positiveButton());
        assertEquals("No ratings set or changed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineEachSaysItCannotReachTheInternet() throws Exception {
        View card = openEventCard("Cinder Titan");
        // The card and the row are found before the network is removed.
        View tidecaller = (View) findText(card, "Tidecaller").getParent();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline for every action below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String offline = "Unable to access the internet, please try voting later";

        suggest("Fire Sprite");
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // Clears toasts so that each assertion sees only the toast from its own action, not one
        // left by the step before.
        ShadowToast.reset();
        tap(thumb(tidecaller, 0));
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(commentThumb(openComments("Cinder Titan"), "Anti-gravity helps a lot", R.id.thumbUp));
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(((ViewGroup) tidecaller).getChildAt(1));
        touch((CustomRatingBar) dialogView().findViewById(R.id.customRatingBarEvo), 6);
        tap(positiveButton());
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // No offline action changed the server or saved state: monster 111 keeps its seeded score
        // of 5 and no rating is saved for 112.
        assertEquals("5", serverRow("recommendations", "SuggestedMonsterId", "111").getString("TotalScore"));
        assertEquals("0", prefs("SavedUserRankings").getString("112", "0"));
    }

    // ---- rules ----

    @Test
    public void thumbVotesSendUpDownAndTakeBackAsDifferences() throws Exception {
        View row = (View) findText(openEventCard("Cinder Titan"), "Tidecaller").getParent();
        ImageView up = thumb(row, 0), down = thumb(row, 1);
        // Tidecaller starts at 5 for Cinder Titan; the stored vote is kept under "301" + "111".
        Object[][] steps = {{up, 6, 1}, {up, 5, 0}, {down, 4, -1}, {up, 6, 1}, {down, 4, -1}, {down, 5, 0}};
        for (Object[] step : steps) {
            tap((View) step[0]);
            assertEquals(String.valueOf(step[1]), serverRow("recommendations", "SuggestedMonsterId", "111").getString("TotalScore"));
            assertEquals(step[2], prefs("EventSuggestions").getInt("301111", 0));
        }
    }

    @Test
    public void commentVotesSendCountAndScoreDifferences() throws Exception {
        // Comment 1 on Cinder Titan starts at score 3 from 3 votes; the stored vote is under "301" + "1".
        int[][] steps = {{R.id.thumbUp, 4, 4, 1}, {R.id.thumbUp, 3, 3, 0}, {R.id.thumbDown, 2, 4, -1},
                {R.id.thumbUp, 4, 4, 1}, {R.id.thumbDown, 2, 4, -1}, {R.id.thumbDown, 3, 3, 0}};
        for (int[] step : steps) {
            tap(commentThumb(openComments("Cinder Titan"), "Bring water pierce types", step[0]));
            JSONObject comment = serverRow("eventComments", "ID", "1");
            assertEquals(String.valueOf(step[1]), comment.getString("TotalScore"));
            assertEquals(String.valueOf(step[2]), comment.getString("VoteCount"));
            assertEquals(step[3], prefs("SavedUserEventCommentVotes").getInt("3011", 0));
            // Each step opens a new comments dialog, so the previous one is dismissed.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void commentsAreListedHighestScoreFirst() throws Exception {
        // A new comment starts at score 1, after the older "Anti-gravity" (1); one up vote puts it above.
        postComment("Cinder Titan", "Freeze it first");
        refresh();
        tap(commentThumb(openComments("Cinder Titan"), "Freeze it first", R.id.thumbUp));
        refresh();
        assertEquals(Arrays.asList("Bring water pierce types", "Freeze it first", "Anti-gravity helps a lot"),
                commentTexts(openComments("Cinder Titan")));
    }

    @Test
    public void ratingsSendTheChangeAndKeepTheVoteByMonsterId() throws Exception {
        // Tidecaller's badge rates its evolution (112) and both ascensions (113, 114).
        View tidecaller = (View) findText(openEventCard("Cinder Titan"), "Tidecaller").getParent();
        // Rates evolution 8 and second ascension 4 in one dialog, which creates server rows with
        // that score and 1 vote.
        rate(((ViewGroup) tidecaller).getChildAt(1), R.id.customRatingBarEvo, 8, R.id.customRatingBarAsc2, 4);
        assertEquals(Arrays.asList("8", "1"), rankingOf("rankings", "112"));
        assertEquals(Arrays.asList("4", "1"), rankingOf("rankings", "114"));
        // Re-rating the evolution from 8 to 6 sends the change of -2, so the server score becomes
        // 6 with the count still 1, while the unchanged ascension stays at 4 with 1 vote.
        rate(((ViewGroup) tidecaller).getChildAt(1), R.id.customRatingBarEvo, 6, R.id.customRatingBarAsc2, 4);
        assertEquals(Arrays.asList("6", "1"), rankingOf("rankings", "112"));
        assertEquals(Arrays.asList("4", "1"), rankingOf("rankings", "114"));
        assertEquals("6", prefs("SavedUserRankings").getString("112", "0"));
        assertEquals("4", prefs("SavedUserRankings").getString("114", "0"));
        // Monster ratings are saved in "SavedUserRankings" only, never in the event rankings file.
        assertEquals("0", prefs("SavedUserEventRankings").getString("112", "0"));
    }

    @Test
    public void aMonsterAlreadySuggestedOrVotedIsNotSuggestedAgain() throws Exception {
        suggest("Fire Sprite");
        // A second suggestion of the same monster is refused, and the server score stays at "1".
        suggest("Fire Sprite");
        assertEquals("This monster has already been suggested", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverRow("recommendations", "SuggestedMonsterId", "201").getString("TotalScore"));
        // A thumb vote on a listed monster counts as its suggestion, until the vote is taken back.
        View row = (View) findText(openEventCard("Cinder Titan"), "Tidecaller").getParent();
        // A down vote on Tidecaller counts as its suggestion and blocks a new one.
        tap(thumb(row, 1));
        suggest("Tidecaller");
        assertEquals("This monster has already been suggested", ShadowToast.getTextOfLatestToast());
        tap(thumb(row, 1));
        // Once the down vote is taken back, the suggestion goes through: the score goes 5 to 4,
        // back to 5, then up 1 to 6.
        suggest("Tidecaller");
        assertEquals("Thank you for voting!", ShadowToast.getTextOfLatestToast());
        assertEquals("6", serverRow("recommendations", "SuggestedMonsterId", "111").getString("TotalScore"));
    }

    // ---- helpers ----

    private void suggest(String name) throws Exception {
        View card = openEventCard("Cinder Titan");
        // The suggest button sits inside the card, which openEventCard has expanded.
        View button = findText(card, "Suggest another monster");
        tap(button);
        AutoCompleteTextView input = shownViews(dialogView(), AutoCompleteTextView.class).get(0);
        // Checks that the autocomplete list was filled, with its first entry being this seeded
        // monster; every suggest call fails if that order changes.
        assertEquals("Emberfang Blaze (Evo)", input.getAdapter().getItem(0));
        input.setText(name);
        tap(positiveButton());
    }

    private void postComment(String event, String text) throws Exception {
        // Opens a new comments dialog, then the new-comment dialog on top of it; dialogView then
        // returns the newer one.
        tap(findText(openComments(event), activity.getString(R.string.new_comment)));
        ((TextView) dialogView().findViewById(R.id.etNewComment)).setText(text);
        tap(positiveButton());
    }

    private void rate(View badge, int firstBar, int firstScore, int secondBar, int secondScore) throws Exception {
        // Both bars belong to the one dialog the badge opens, and a single submit sends both
        // ratings.
        tap(badge);
        touch((CustomRatingBar) dialogView().findViewById(firstBar), firstScore);
        touch((CustomRatingBar) dialogView().findViewById(secondBar), secondScore);
        tap(positiveButton());
    }

    private View openEventCard(String name) throws Exception {
        // Reopening the page on each call rebuilds the cards, so old views are not reused.
        AppTestSupport.openPage(activity, 1);
        View root = activity.findViewById(R.id.container);
        View title = findText(root, name);
        View card = title;
        while (!(card instanceof android.support.v7.widget.CardView)) card = (View) card.getParent();
        // Taps the title only when the card is collapsed, so calling this twice does not close an
        // open card.
        if (findText(card, "Suggested monsters") == null) tap(title);
        return card;
    }

    /** The first card of the Berry tab of Active events, whichever berry is first today. */
    private View openBerryCard() throws Exception {
        AppTestSupport.openPage(activity, 1);
        View root = activity.findViewById(R.id.container);
        // Switches to the tab tagged "Berry" and idles so that its cards are built before the
        // first CardView is taken.
        shownViews(root, TabHost.class).get(0).setCurrentTabByTag("Berry");
        idle();
        return shownViews(root, android.support.v7.widget.CardView.class).get(0);
    }

    private static View shownBadge(View card) {
        // Returns the first OutlinedTextView that is actually visible, or null if there is none.
        for (View v : shownViews(card, View.class)) if (v instanceof com.jaldafen.patrick.mscompanion.utils.OutlinedTextView && v.isShown()) return v;
        return null;
    }

    /** The comments icon of a card's footer, beside its heart checkbox. */
    private static ImageView commentsIcon(View card) {
        ImageView icon = null;
        // Keeps the last ImageView whose parent starts with a CheckBox, so if several footers
        // match, the last one wins.
        for (View v : shownViews(card, View.class)) {
            if (v instanceof ImageView && v.getParent() instanceof ViewGroup
                    && ((ViewGroup) v.getParent()).getChildAt(0) instanceof android.widget.CheckBox) icon = (ImageView) v;
        }
        return icon;
    }

    private View openComments(String event) throws Exception {
        tap(commentsIcon(openEventCard(event)));
        return dialogView();
    }

    private List<String> commentTexts(View dialog) {
        List<String> texts = new ArrayList<>();
        // Comment texts are returned in the order the views appear, which is the displayed order.
        for (View v : shownViews(dialog, View.class)) if (v.getId() == R.id.commentText) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private ImageView commentThumb(View dialog, String comment, int thumb) {
        // Each thumb is found inside the same parent as its comment's text.
        return (ImageView) ((View) findText(dialog, comment).getParent()).findViewById(thumb);
    }

    private void refresh() throws Exception {
        AppTestSupport.openPage(activity, 7);
        // Each refresh also checks that the update succeeded, so a failed reload stops the test
        // here.
        tap(findText(activity.findViewById(R.id.container), "Refresh database"));
        assertEquals("Database updated", ShadowToast.getTextOfLatestToast());
    }

    private static ImageView thumb(View monsterRow, int which) {
        // The row's last child holds the thumbs, index 0 for up and 1 for down.
        ViewGroup votes = (ViewGroup) ((ViewGroup) monsterRow).getChildAt(((ViewGroup) monsterRow).getChildCount() - 1);
        return (ImageView) votes.getChildAt(which);
    }

    private static int tint(ImageView icon) {
        // Reads the drawable's tint from a private field, because the tint is set on the drawable
        // and not on the view.
        ColorStateList tint = ReflectionHelpers.getField(icon.getDrawable().getConstantState(), "mTint");
        return tint.getDefaultColor();
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    private static SharedPreferences prefs(String name) {
        // The same named preference files the app writes its saved votes to.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Dialog dialog() {
        // Runs pending UI work first, so a dialog opened by the last tap is the latest one.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    private static TextView positiveButton() {
        // Works only for support AlertDialogs; any other kind of dialog fails the cast.
        return ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Touches the rating bar's icon for score as a finger would: down and up at its middle. */
    private static void touch(CustomRatingBar bar, int score) {
        // Icons are one per score, so score n is child n - 1; a score of 6 touches the sixth icon.
        View star = bar.getChildAt(score - 1);
        // Touches at the horizontal middle of the icon and at half its height, relative to the
        // bar.
        float x = (star.getLeft() + star.getRight()) / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, star.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            // Each event is recycled after it is dispatched, and idling afterwards lets the dialog
            // update its labels.
            event.recycle();
        }
        idle();
    }

    /** The server's TotalScore and VoteCount for an item, as a getProfile with no versions returns them. */
    private List<String> rankingOf(String section, String monsterId) throws Exception {
        JSONObject row = serverRow(section, "MonsterId", monsterId);
        // Returns null when the server has no row for the monster yet, which callers treat as zero
        // votes.
        return row == null ? null : Arrays.asList(row.getString("TotalScore"), row.getString("VoteCount"));
    }

    /** A row of the stub server's data as its getProfile answers; recommendations rows are on Cinder Titan. */
    private JSONObject serverRow(String section, String key, String value) throws Exception {
        // Asks the stub server for its whole profile on every call, so each check reads its
        // current totals.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server.url() + "/php/api.php").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write("command=getProfile".getBytes("UTF-8"));
        String body;
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next returns the whole
            // response as one string.
            body = scanner.useDelimiter("\\A").next();
        }
        JSONArray rows = new JSONObject(body).getJSONArray(section);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Rows from other sections are not filtered by quest; recommendation rows must belong
            // to quest "301".
            boolean onCinderTitan = !section.equals("recommendations") || row.getString("QuestMonsterId").equals("301");
            if (onCinderTitan && row.getString(key).equals(value)) return row;
        }
        // Returns null when nothing matches; callers that then call getString on the result fail
        // with a NullPointerException.
        return null;
    }
}
