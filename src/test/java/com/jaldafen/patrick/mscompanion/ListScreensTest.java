/*
 * Drives the app's list screens through the drawer against the stub server's data and checks what
 * a user would read. Each helper reads the visible TextViews in screen order through shownViews,
 * so most assertions compare plain string lists. Most tests seed the stores before startApp, so
 * MainActivity loads the data without a fetch; a few change a copy of stubData first to build a
 * case. The second group checks the rules the screens rest on: reused card holders, a favorite
 * whose monster is gone, the loading state, event order, weekday order, the free user's prompt and
 * read news.
 */
package com.jaldafen.patrick.mscompanion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;
import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.utils.ScheduleComparator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;


import static com.jaldafen.patrick.mscompanion.AppTestSupport.findText;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.idle;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.shownViews;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens reached from the drawer and the cards on them, with the stub server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class, qualifiers = "h2000dp")
public class ListScreensTest {

    /**
     * Set by start or startApp; page, cards and the drawer helpers all read through it, so each
     * test must set it first.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears MainActivity's statics and restarts the stub server, so no data or page state
        // carries over from another test.
        AppTestSupport.resetApp();
    }

    // ---- reading the screens ----

    /** The visible texts under root, in screen order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // shownViews skips views that are not VISIBLE, with everything under them, so hidden tabs
        // and collapsed card parts add no text.
        for (TextView t : shownViews(root, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    private View page() {
        // The container holds the fragment of the page last picked in the drawer.
        return activity.findViewById(R.id.container);
    }

    private View open(int position, String tab) throws Exception {
        AppTestSupport.openPage(activity, position);
        if (tab != null) {
            // Only the first shown TabHost is used; tabs are picked by their tag, and idling lets
            // the new tab's list bind.
            shownViews(page(), TabHost.class).get(0).setCurrentTabByTag(tab);
            idle();
        }
        return page();
    }

    /** The cards of the list on the page. */
    private List<ViewGroup> cards() {
        // A RecyclerView has children only for the cards it has laid out; the tall h2000dp screen
        // in the class's Config gives it room for the lists these tests read.
        RecyclerView list = shownViews(page(), RecyclerView.class).get(0);
        List<ViewGroup> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cards.add((ViewGroup) list.getChildAt(i));
        return cards;
    }

    /** The second text of each card: an event's boss, a berry's name, a monster's id. */
    private List<String> cardNames() {
        List<String> names = new ArrayList<>();
        // Index 1 assumes every card shows at least two texts.
        for (ViewGroup card : cards()) names.add(texts(card).get(1));
        return names;
    }

    private ViewGroup card(String name) {
        for (ViewGroup card : cards()) if (texts(card).contains(name)) return card;
        // The failure message lists the names that were there, to show what the page held instead.
        throw new AssertionError("no card " + name + " in " + cardNames());
    }

    /** Taps the card's header, as a user opens it. */
    private static void openCard(ViewGroup card) {
        // Follows the card's nesting (first child, then its first child) to reach the header; this
        // breaks if the card layout is reordered.
        ViewGroup container = (ViewGroup) ((ViewGroup) card.getChildAt(0)).getChildAt(0);
        container.getChildAt(0).performClick();
        idle();
    }

    /** Searches the Monsterpedia for query, as typed into its search bar, and returns the card of id. */
    private ViewGroup search(String query, String id) throws Exception {
        open(5, null);
        AutoCompleteTextView bar = SearchFragment.searchBar;
        bar.setText(query);
        // Sends the keyboard's search action, which is what runs the query, rather than only
        // setting the text.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        return card(id);
    }

    private void start() throws Exception {
        // Stores the whole stub data set before the app starts, so its first load already has
        // every list.
        AppTestSupport.seedStores();
        activity = AppTestSupport.startApp();
    }

    /** The row the drawer list shows at position. */
    private static View drawerRow(int position) {
        ListView list = MainActivity.navigationDrawerFragment.drawerListView;
        // ListView children are only the rows on screen, so the position is shifted by the first
        // visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The News row's subtitle once the drawer, closed after the last pick, is opened again. */
    private String drawerNewsSubtitle() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Closing and reopening with animation off needs no time to pass before the rows are read.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // Gives only whether the UNREAD subtitle is shown: "UNREAD" or the empty string.
        return texts(drawerRow(0)).contains("UNREAD") ? "UNREAD" : "";
    }

    private boolean drawnChecked(int position) {
        int colour = ((TextView) drawerRow(position).findViewById(R.id.listTitle)).getCurrentTextColor();
        // A checked drawer row draws its title in app_blue_dark, so the colour tells which page is
        // marked as current.
        return colour == activity.getResources().getColor(R.color.app_blue_dark);
    }

    // ---- one test a job ----

    @Test
    public void newsShowsCardsAndOpeningOneLoadsItsPageAndMarksItRead() throws Exception {
        // Nothing is seeded, so the news only arrives with the fetch run below.
        activity = AppTestSupport.startApp();
        // Opens another page first so that the News row's subtitle can be read before News is ever
        // opened.
        open(2, null);
        assertTrue(drawnChecked(2));
        assertFalse(drawnChecked(0));
        AppTestSupport.runStartedServices();
        // Fetched news that has not been viewed marks the News row UNREAD.
        assertEquals("UNREAD", drawerNewsSubtitle());
        View page = open(0, null);
        assertTrue(drawnChecked(0));
        assertFalse(drawnChecked(2));
        // Each unread item shows a NEW label before its title.
        assertEquals(Arrays.asList("NEW", "Welcome to the companion", "NEW", "Blazing Peak is back"), texts(page));
        // Opening the News page clears the row's UNREAD subtitle.
        assertEquals("", drawerNewsSubtitle());

        // tap climbs from the title to the nearest clickable ancestor, the item's row.
        tap(findText(page, "Welcome to the companion"));
        idle();
        WebView web = shownViews(page, WebView.class).get(0);
        assertEquals("https://news.example/1", shadowOf(web).getLastLoadedUrl());
        // The opened item loses its NEW label, while the other stays new.
        assertEquals(Arrays.asList("Welcome to the companion", "NEW", "Blazing Peak is back"), texts(page));

        // a later fetch that brings new news marks it unread again
        JSONObject data = AppTestSupport.stubData();
        // A higher NEWS table version makes the next fetch treat the news as new.
        data.getJSONObject("databaseTableVersions").put("NEWS", "99");
        AppTestSupport.startServer(data);
        // The alarm only starts the fetch service; running the started services performs it.
        new com.jaldafen.patrick.mscompanion.receivers.ReceiveAlarm().onReceive(activity, new Intent().putExtra("SENT_FROM", 2));
        AppTestSupport.runStartedServices();
        assertEquals("UNREAD", drawerNewsSubtitle());
    }

    @Test
    public void activeEventsListsRunningAndUpcomingEventsAndTodaysBerries() throws Exception {
        start();
        open(1, "Extreme+");
        // The Extreme+ tab lists the running event first and the one not yet started after it.
        assertEquals(Arrays.asList("Cinder Titan", "Void Empress", "Sun Herald"), cardNames());
        assertTrue(texts(card("Cinder Titan")).contains("Active - Local Co-op Only"));
        assertTrue(texts(card("Void Empress")).toString().contains("Starts in"));
        open(1, "Savage");
        assertEquals(Arrays.asList("Frost Warden"), cardNames());
        assertTrue(texts(card("Frost Warden")).contains("Active"));
        open(1, "Berry");
        // One berry card for each day of the week.
        assertEquals(7, cardNames().size());
        // The first berry card is the current day's, so it shows Active.
        assertTrue(texts(cards().get(0)).contains("Active"));
    }

    @Test
    public void allEventsListsEachKindByName() throws Exception {
        start();
        open(2, "Extreme");
        // The All Events tabs list their events by name.
        assertEquals(Arrays.asList("Cinder Titan", "Sun Herald"), cardNames());
        open(2, "Savage");
        assertEquals(Arrays.asList("Frost Warden", "Gilded Golem"), cardNames());
        open(2, "Impossible");
        assertEquals(Arrays.asList("Void Empress"), cardNames());
    }

    @Test
    public void questsShowsDailyCatalystsAndMorlings() throws Exception {
        start();
        List<String> daily = texts(open(3, "Daily Quests"));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0-based index into
        // DataManager.weekdays; the tab opens on today's name.
        assertEquals(DataManager.weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], daily.get(0));
        assertTrue(daily.containsAll(Arrays.asList("Fire", "Water", "Wood", "Light", "Dark")));
        List<String> morlings = texts(open(3, "Morlings"));
        assertTrue(morlings.containsAll(Arrays.asList("Health", "Attack", "Speed", "Small health morling", "+50")));
    }

    @Test
    public void paidHeartAddsAndRemovesFavoritesAndTrackedQuests() throws Exception {
        // The package must be installed before the app starts, so the hearts save rather than
        // prompting for the purchase.
        AppTestSupport.installPaidPackage();
        start();
        open(5, null);
        // The monster's heart is ticked on the Monsterpedia page (row 5), the event's on Active
        // Events.
        shownViews(card("Emberfang Blaze"), CheckBox.class).get(0).performClick();
        open(1, "Extreme+");
        shownViews(card("Cinder Titan"), CheckBox.class).get(0).performClick();

        View favorites = open(4, "Monsters");
        // The Favorites tab counts its saved monsters in a header line.
        assertTrue(texts(favorites).contains("1 monsters saved to favorites"));
        // The card on the Favorites tab shows the monster's id, 102.
        assertTrue(texts(card("Emberfang Blaze")).contains("102"));
        CheckBox heart = shownViews(card("Emberfang Blaze"), CheckBox.class).get(0);
        assertTrue(heart.isChecked());
        heart.performClick();
        // Reopening the tab after unticking gives a count of 0, so the removal was stored.
        assertTrue(texts(open(4, "Monsters")).contains("0 monsters saved to favorites"));

        View tracked = open(4, "Tracked Quests");
        assertTrue(texts(tracked).contains("1 events marked for notification"));
        // Only the ticked event is listed under Tracked Quests.
        assertEquals(Arrays.asList("Cinder Titan"), cardNames());
        shownViews(card("Cinder Titan"), CheckBox.class).get(0).performClick();
        assertTrue(texts(open(4, "Tracked Quests")).contains("0 events marked for notification"));
    }

    @Test
    public void openedEventCardShowsDetailsAndSuggestions() throws Exception {
        JSONObject data = AppTestSupport.stubData();
        // a suggestion for a quest that has no event is passed over
        data.getJSONArray("recommendations").put(new JSONObject().put("QuestMonsterId", "101").put("SuggestedMonsterId", "111").put("TotalScore", "1"));
        // The changed data, with the extra suggestion, is stored before the app starts.
        AppTestSupport.seedStores(data);
        activity = AppTestSupport.startApp();
        open(1, "Extreme+");
        ViewGroup event = card("Cinder Titan");
        openCard(event);
        List<String> shown = texts(event);
        // Labels and values are separate TextViews, so they appear as separate strings, for
        // example "Hazards: " and then its value.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Difficulty: ", "Extreme", "Hazards: ",
                "Damage Walls, Gravity Barriers", "Class: ", "Power", "Suggested monsters", "Tidecaller", "Mossback",
                "Submit a correction!")));
    }

    @Test
    public void openedMonsterCardShowsStatsFormsAndMaterials() throws Exception {
        start();
        ViewGroup tidecaller = search("Tidecaller", "111");
        openCard(tidecaller);
        String shown = texts(tidecaller).toString();
        // List.toString joins the texts with ", ", so labels, values and the bracketed breakdown
        // read as one line, for example 12200 shown as 11000 + 1200.
        assertTrue(shown, shown.contains("Health: , 12200,  (11000 + 1200)"));
        assertTrue(shown, shown.contains("Strike Shot: , High Tide,  (10 turns), Speeds up for a turn"));
        // The evolution tree lists each next form and each ascension with its materials and
        // counts.
        assertTrue(shown, shown.contains("Evolves to: , ?, Tidecaller Surge, Ascends to: , ?, Tidecaller Deep, ?, Wood Sprite,  (x1), ?, Fire Sprite,  (x1), "
                + "Ascends to: , ?, Tidecaller Storm, ?, Water Sprite,  (x2)"));
        // The same query also finds the evolved form, whose card names its base form.
        ViewGroup surge = search("Tidecaller", "112");
        openCard(surge);
        assertTrue(texts(surge).contains("Base Form: Tidecaller"));
        ViewGroup sprite = search("Fire Sprite", "201");
        openCard(sprite);
        // The material's card lists the monsters that use it to ascend.
        assertTrue(texts(sprite).toString().contains("Ascension material for:, 9, Tidecaller, 4.3, Emberfang"));
    }

    @Test
    public void thumbnailOpensThePortraitFromTheImageHostAndATapClosesIt() throws Exception {
        start();
        open(1, "Extreme+");
        ViewGroup event = card("Cinder Titan");
        // The first ImageView on an event card is its thumbnail; tapping it opens a dialog with
        // the portrait and the banner.
        shownViews(event, ImageView.class).get(0).performClick();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ImageView portrait = (ImageView) popup.findViewById(R.id.monsterPortrait);
        ImageView banner = (ImageView) popup.findViewById(R.id.questBanner);
        // Picasso hands results on after a delay on its own looper, whose clock moves with the main one.
        for (int i = 0; i < 400 && !(portrait.getDrawable() instanceof BitmapDrawable && banner.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Thread.sleep(50);
        }
        // The widths are those of the images the stub image host serves.
        assertEquals(128, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
        assertEquals(256, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        // A tap anywhere on the popup's root closes it.
        popup.findViewById(R.id.monsterPopupRoot).performClick();
        idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void lineChatJoinsOpenGroupsAndSaysWhenARoomIsFull() throws Exception {
        start();
        View page = open(6, null);
        assertTrue(texts(page).containsAll(Arrays.asList("Extreme hunters", "Berry farmers", "Room is full", "Newcomers")));
        List<TextView> joins = new ArrayList<>();
        for (TextView t : shownViews(page, TextView.class)) if (t.getText().toString().equals("Join line group")) joins.add(t);
        // Only the two open rooms offer a join link; the full room shows "Room is full" in its
        // place.
        assertEquals(2, joins.size());
        joins.get(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Joining opens the group's link with ACTION_VIEW.
        assertEquals("https://line.example/group/1", opened.getDataString());
        findText(page, "Room is full").performClick();
        assertEquals("Sorry, this room is full", ShadowToast.getTextOfLatestToast());
        // The full room gives a toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aCardReusedForAnotherKindShowsThatKindsHeartAndTimes() throws Exception {
        start();
        DataManager data = MainActivity.dataManager;
        // Three kinds in one adapter: a berry, a monster and a listed event.
        RecycleAdapter adapter = new RecycleAdapter(new ArrayList<>(Arrays.asList(data.berries.get(0),
                data.monstersById.get("101"), data.listedEventsById.get("1001"))));
        // One holder is bound to each position in turn, as a RecyclerView does when it reuses a
        // card.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.LinearLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // A berry card shows no heart.
        assertTrue(shownViews(holder.itemView, CheckBox.class).isEmpty());
        adapter.onBindViewHolder(holder, 1);
        // Bound next to a monster, the same holder shows its one heart again.
        assertEquals(1, shownViews(holder.itemView, CheckBox.class).size());
        adapter.onBindViewHolder(holder, 2);
        // Bound to the event, the same holder shows that event's own countdown.
        assertTrue(texts(holder.itemView).toString(), texts(holder.itemView).toString().contains("Ends in"));
    }

    @Test
    public void aFavoriteWhoseMonsterLeftTheDataIsTickedAgainWithoutACrash() throws Exception {
        AppTestSupport.installPaidPackage();
        start();
        open(5, null);
        shownViews(card("Emberfang Blaze"), CheckBox.class).get(0).performClick();
        JSONObject data = AppTestSupport.stubData();
        // Checks that index 1 is the favorited monster, 102, before removing it.
        assertEquals("102", data.getJSONArray("monsters").getJSONObject(1).getString("MonsterId"));
        data.getJSONArray("monsters").remove(1);
        // Stores data without monster 102 and reloads, as a later fetch would, while the favorite
        // stays saved.
        AppTestSupport.seedStores(data);
        MainActivity.dataManager.load();
        open(4, "Monsters");
        CheckBox heart = shownViews(card("Emberfang Blaze"), CheckBox.class).get(0);
        heart.performClick();
        // The first tap unticks the heart; the second ticks it again, on a monster that is no
        // longer in the data.
        heart.performClick();
        // Although the heart was ticked last, no MarkedMonsters entry for 102 is written.
        assertFalse(activity.getSharedPreferences("MarkedMonsters", 0).contains("102"));
    }

    @Test
    public void listsOpenedBeforeTheDataHasLoadedKeepTheirLoadingWheel() throws Exception {
        start();
        // A null dataManager stands for data that has not loaded yet.
        MainActivity.dataManager = null;
        for (String tab : new String[] {"Savage", "Berry"}) {
            View page = open(1, tab);
            // No list is shown while the data is missing; a progress wheel is shown in its place.
            assertTrue(shownViews(page, RecyclerView.class).isEmpty());
            assertFalse(shownViews(page, android.widget.ProgressBar.class).isEmpty());
        }
    }

    @Test
    public void runningEventsAreActiveAndComeFirstByEndThenUpcomingByStartAndEndedOnesAreGone() throws Exception {
        // Event times are stored as seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        JSONObject data = AppTestSupport.stubData();
        JSONArray times = data.getJSONArray("listedEvents");
        // Four pairs: running until +2 h, ended an hour ago, starting at +2 h, and running until
        // +1 h.
        long[][] startEnd = {{now - 7200, now + 7200}, {now - 7200, now - 3600}, {now + 7200, now + 9000}, {now - 3600, now + 3600}};
        for (int i = 0; i < 4; i++) {
            times.getJSONObject(i).put("StartTime", String.valueOf(startEnd[i][0])).put("EndTime", String.valueOf(startEnd[i][1]));
        }
        // A fifth event, ID 1005 with EventId 303 and LocalCoop 1, starts in one hour.
        times.put(new JSONObject().put("ID", "1005").put("EventId", "303").put("LocalCoop", "1")
                .put("StartTime", String.valueOf(now + 3600)).put("EndTime", String.valueOf(now + 9000)));
        AppTestSupport.seedStores(data);
        activity = AppTestSupport.startApp();

        open(1, "Extreme+");
        // Running events come first, the +1 h end before the +2 h end; then the two upcoming ones,
        // the +1 h start before the +2 h start. The event that ended is not listed.
        assertEquals(Arrays.asList("Sun Herald", "Cinder Titan", "Void Empress", "Void Empress"), cardNames());
        // Index 5 is the card's status line.
        assertEquals("Active", texts(cards().get(0)).get(5));
        assertEquals("Active - Local Co-op Only", texts(cards().get(1)).get(5));
        // The upcoming co-op event shows Local Co-op Only without Active.
        assertEquals("Local Co-op Only", texts(cards().get(2)).get(5));
        // Each card's countdown agrees with the order: the start at +1 h shows fewer minutes than
        // the one at +2 h.
        assertTrue(minutesToStart(cards().get(2)) < minutesToStart(cards().get(3)));
        open(1, "Savage");
        // The Savage tab's only event is the one that ended, so it is empty.
        assertEquals(0, cardNames().size());
    }

    private static int minutesToStart(ViewGroup card) {
        String countdown = texts(card).get(6);
        // The countdown must read "Starts in N minutes".
        assertTrue(countdown, countdown.matches("Starts in \\d+ minutes"));
        // Dropping every non-digit leaves N, for example "Starts in 60 minutes" gives 60.
        return Integer.parseInt(countdown.replaceAll("\\D", ""));
    }

    @Test
    public void berriesAndDailyQuestsRunInWeekdayOrderFromToday() throws Exception {
        start();
        open(1, "Berry");
        String[] berries = {"Red Berry", "Blue Berry", "Green Berry", "White Berry", "Black Berry", "Gold Berry", "Silver Berry"};
        // Berries follow ScheduleComparator's day and the daily quests the local calendar, so each
        // has its own "today".
        int today = ScheduleComparator.getCurrentDayOfWeek() - 1;
        List<ViewGroup> cards = cards();
        for (int i = 0; i < 7; i++) {
            List<String> card = texts(cards.get(i));
            // Wraps around the week: with today at index 5, card 3 is index (5 + 3) % 7 = 1, Blue
            // Berry.
            assertEquals(berries[(today + i) % 7], card.get(1));
            // Only today's berry is Active; the others name their day with "(ET)".
            assertEquals(i == 0 ? "Active" : DataManager.weekdays[(today + i) % 7] + " (ET)", card.get(card.size() - 1));
        }
        List<String> days = texts(open(3, "Daily Quests"));
        int local = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int last = -1;
        for (int i = 0; i < 7; i++) {
            int at = days.indexOf(DataManager.weekdays[(local + i) % 7]);
            // Each next weekday appears further down the Daily Quests tab, starting from today.
            assertTrue(at > last);
            last = at;
        }
    }

    @Test
    public void aFreeUsersHeartOnlyPromptsForThePurchase() throws Exception {
        start();
        open(1, "Extreme+");
        // No paid package is installed, so this is a free user's heart.
        CheckBox heart = shownViews(card("Cinder Titan"), CheckBox.class).get(0);
        heart.performClick();
        idle();
        android.support.v7.app.AlertDialog prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("Favorites and tracking"));
        // Dismisses the purchase prompt without buying.
        prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The heart stays unticked, nothing is saved, and the Tracked Quests tab counts none.
        assertFalse(heart.isChecked());
        assertTrue(activity.getSharedPreferences("MarkedEvents", 0).getAll().isEmpty());
        assertTrue(texts(open(4, "Tracked Quests")).contains("0 events marked for notification"));
    }

    @Test
    public void anOpenedNewsItemStaysReadWhenTheScreenIsOpenedAgain() throws Exception {
        start();
        tap(findText(open(0, null), "Blazing Peak is back"));
        // On the reopened page, only the other item keeps its NEW label.
        assertEquals(Arrays.asList("NEW", "Welcome to the companion", "Blazing Peak is back"), texts(open(0, null)));
        // Read items are stored by id in the readNewsItems string set of the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("readNewsItems", null).contains("2"));
    }
}
