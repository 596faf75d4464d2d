/*
 * Exercises the Monsterpedia page, drawer position 5, through SearchFragment's static views. It
 * covers text searches fired by the search bar's search action, autocomplete picks, the history
 * dialog backed by the SearchHistory preferences, the sort spinner, and criteria searches whose
 * settings live in default SharedPreferences and run again each time the page opens. Each test
 * starts from a reset app with the stub data seeded. Helpers submit a query and idle the main
 * looper so posted work finishes before the tip text and MonsterpediaFragment.results are read.
 * The last tests call MonsterSortComparator directly and check the trimming of stored history.
 */
package com.jaldafen.patrick.mscompanion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.fragments.MonsterpediaFragment;
import com.jaldafen.patrick.mscompanion.monstercards.SearchFragment;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.MonsterSortComparator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static com.jaldafen.patrick.mscompanion.AppTestSupport.findText;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.idle;
import static com.jaldafen.patrick.mscompanion.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Monsterpedia: text search, history, sort, criteria search and search from a card, on the stub server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class)
public class MonsterpediaSearchTest {

    /**
     * Started fresh in setUp after resetApp and seedStores, so every search here runs over the
     * seeded data.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.seedStores();
        activity = AppTestSupport.startApp();
    }

    /**
     * Submits a query as the keyboard's search key would, by firing IME_ACTION_SEARCH on the
     * static search bar. idle() then drains the main looper so the tip and results are updated
     * before the caller reads them.
     */
    private static void search(String query) {
        SearchFragment.searchBar.setText(query);
        SearchFragment.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** The shown results, each as its kind's first letter and MonsterId: "M111", "E301". */
    private static List<String> shown() {
        List<String> shown = new ArrayList<>();
        // A kind of "Monster" with MonsterId "111" gives "M111". The list keeps the order of
        // MonsterpediaFragment.results, so assertions on it also check sort order; an empty kind
        // would throw at charAt(0).
        for (ItemData item : MonsterpediaFragment.results) shown.add(item.kind.charAt(0) + item.getString("MonsterId"));
        return shown;
    }

    private static AlertDialog dialog() {
        // Casts to the support AlertDialog, so if the latest dialog were of another type this
        // would throw ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Checks the confirmation text exactly, presses the positive button, then idles so the action
     * it starts completes before the caller continues.
     */
    private static void confirm(String message) {
        assertEquals(message, ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * History is a separate preferences file whose keys are the queries; the history tests read
     * and write it directly.
     */
    private SharedPreferences history() {
        return activity.getSharedPreferences("SearchHistory", Context.MODE_MULTI_PROCESS);
    }

    // Jobs

    @Test
    public void textSearchShowsKindedCardsTipAndHistory() throws Exception {
        AppTestSupport.openPage(activity, 5);
        search("t");
        // A one-letter query is refused with an error on the search bar.
        assertEquals("Enter at least 2 characters", SearchFragment.searchBar.getError().toString());
        search("frost");
        assertEquals("2 result(s) for 'frost'", SearchFragment.tipText.getText().toString());
        // Both the monster and the event numbered 302 match, with the monster listed first.
        assertEquals(Arrays.asList("M302", "E302"), shown());
        assertNotNull(findText(SearchFragment.resultsList, "Monster"));
        assertNotNull(findText(SearchFragment.resultsList, "Event"));
        // Only the accepted query is stored; the refused "t" leaves no history key.
        assertEquals(Collections.singleton("frost"), history().getAll().keySet());
    }

    @Test
    public void pickingAnAutocompleteNameSearchesIt() throws Exception {
        AppTestSupport.openPage(activity, 5);
        SearchFragment.searchBar.setText("Tidecaller Su");
        // Suggestions fill asynchronously, so the test waits until exactly one name matches the
        // typed text before opening the drop-down.
        AppTestSupport.waitFor(() -> SearchFragment.searchBar.getAdapter().getCount() == 1);
        SearchFragment.searchBar.showDropDown();
        // The suggestion list sits in AutoCompleteTextView's private mPopup field, read by
        // reflection. Clicking its first row fills the bar with the full name and runs the search.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(SearchFragment.searchBar, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        idle();
        assertEquals("1 result(s) for 'Tidecaller Surge'", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M112"), shown());
    }

    @Test
    public void historyListsNewestFirstAndAPickSearchesAgain() throws Exception {
        AppTestSupport.openPage(activity, 5);
        search("tide");
        // The short pause keeps the two searches from being stored with the same time, and the
        // newest-first listing depends on that difference.
        Thread.sleep(10);
        search("frost");
        tap(findText(SearchFragment.mainLayout, "History"));
        assertEquals("frost", dialog().getListView().getAdapter().getItem(0).toString());
        assertEquals("tide", dialog().getListView().getAdapter().getItem(1).toString());
        // Picks the second row, "tide"; a null view is enough for the click here.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("4 result(s) for 'tide'", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M111", "M112", "M113", "M114"), shown());
    }

    @Test
    public void sortSpinnerResortsResultsAndIsRemembered() throws Exception {
        openWithCriteria("Any", "Any", "Speed", true, "Light");
        // The saved criteria run as the page opens and match nothing, as the tip shows.
        assertEquals("0 results (filter: Light, Speed, exclude base forms)", SearchFragment.tipText.getText().toString());
        // This text search still returns results, so a text query is not narrowed by the saved
        // criteria.
        search("er");
        Spinner spinner = (Spinner) SearchFragment.sortContainer.getChildAt(1);
        // The spinner is the sort container's second child and starts on rating.
        assertEquals("Sort by Rating", spinner.getSelectedItem());
        assertEquals(Arrays.asList("M111", "E301", "M101", "M102"), shown().subList(0, 4));
        // Index 2 is "Sort by Name", as the check after reopening shows. Selecting it re-sorts the
        // current results without a new search.
        spinner.setSelection(2);
        idle();
        assertEquals(Arrays.asList("E301", "M301", "M101", "M102"), shown().subList(0, 4));
        // Reopening the page keeps the name sort, and the next search uses it.
        AppTestSupport.openPage(activity, 5);
        spinner = (Spinner) SearchFragment.sortContainer.getChildAt(1);
        assertEquals("Sort by Name", spinner.getSelectedItem());
        search("tide");
        assertEquals(Arrays.asList("M111", "M113", "M114", "M112"), shown());
    }

    @Test
    public void criteriaSearchShowsMatchesWithFilterAndRunsAgainOnOpen() throws Exception {
        openWithCriteria("Any", "Any", "Speed", true, "Light");
        // The dialog opens preloaded with the saved settings. The taps below untick Light, tick
        // Water and untick exclude base forms.
        tap(findText(SearchFragment.mainLayout, "Criteria Search"));
        assertEquals("Speed", ((Spinner) dialog().findViewById(R.id.spinnerClass)).getSelectedItem());
        tap(dialog().findViewById(R.id.cbLight));
        tap(dialog().findViewById(R.id.cbWater));
        tap(dialog().findViewById(R.id.checkboxExcludeBaseMonsters));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advances the main looper clock by 100 ms rather than just idling, so work posted with a
        // short delay after the dialog closes also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("2 results (filter: Water, Speed)", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M111", "M112"), shown());
        // Leaving for page 0 and coming back reruns the saved criteria, giving the same tip and
        // results.
        AppTestSupport.openPage(activity, 0);
        AppTestSupport.openPage(activity, 5);
        assertEquals("2 results (filter: Water, Speed)", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M111", "M112"), shown());
    }

    @Test
    public void longPressOnANameAndTheMonsterpediaIconSearchFromACard() throws Exception {
        // Page 2 shows a card named Cinder Titan; a long press on that name asks before searching
        // for it.
        AppTestSupport.openPage(activity, 2);
        findText(activity.findViewById(R.id.container), "Cinder Titan").performLongClick();
        idle();
        confirm("Search for 'Cinder Titan'?");
        // Confirming switches to the Monsterpedia page and updates both the static position and
        // the drawer's checked row.
        assertEquals(5, MainActivity.currentPosition);
        assertEquals(5, MainActivity.navigationDrawerFragment.drawerListView.getCheckedItemPosition());
        assertEquals("Cinder Titan", SearchFragment.searchBar.getText().toString());
        assertEquals("2 result(s) for 'Cinder Titan'", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("E301", "M301"), shown());

        AppTestSupport.openPage(activity, 5);
        // The first result row's Monsterpedia icon searches by a monster id, here "102", after its
        // own confirmation.
        monsterpediaIcon(SearchFragment.resultsList.getChildAt(0)).performClick();
        idle();
        confirm("Search for '102'?");
        assertEquals("1 result(s) for '102'", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M102"), shown());
    }

    /**
     * Depth-first, pre-order walk that returns the first ImageView whose drawable Robolectric
     * records as created from ic_monsterpedia. It returns null when none is found; a null root
     * also gives null, because instanceof is false for null.
     */
    private static ImageView monsterpediaIcon(View root) {
        if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == R.drawable.ic_monsterpedia) {
            return (ImageView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ImageView found = monsterpediaIcon(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    // Rules

    @Test
    public void textSearchMatchesIdNameBaseClassAbilityAndEventName() throws Exception {
        AppTestSupport.openPage(activity, 5);
        // Each query below reaches a different kind of match. "101" brings back three monsters,
        // not only M101.
        search("113");
        assertEquals(Arrays.asList("M113"), shown());
        search("101");
        assertEquals(Arrays.asList("M101", "M102", "M103"), shown());
        search("GOLEM");
        assertEquals(Arrays.asList("M305", "E305"), shown());
        search("speed");
        assertEquals(Arrays.asList("M111", "M112", "M303"), shown());
        search("anti-warp");
        assertEquals(Arrays.asList("M111", "M112", "M114", "M302"), shown());
        // "quarry" brings back only the event E305, so event names are searched as well.
        search("quarry");
        assertEquals(Arrays.asList("E305"), shown());
    }

    /**
     * Writes the criteria dialog's saved settings straight into default preferences, then opens
     * the Monsterpedia page so they run as on a normal open. The Any box is ticked only when no
     * element is given.
     */
    private void openWithCriteria(String ability1, String ability2, String monsterClass, boolean excludeBase, String... elements) throws Exception {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("CriteriaSearchCbAnyChecked", elements.length == 0)
                .putString("CriteriaSearchSpinnerAbility1Setting", ability1)
                .putString("CriteriaSearchSpinnerAbility2Setting", ability2)
                .putString("CriteriaSearchSpinnerClassSetting", monsterClass)
                .putBoolean("CriteriaSearchCbExcludeBaseFormsChecked", excludeBase);
        // Each of the five elements is ticked exactly when listed. For example, ("Fire", "Dark")
        // sets those two true and Water, Wood and Light false.
        for (String element : Arrays.asList("Fire", "Water", "Wood", "Light", "Dark")) {
            prefs.putBoolean("CriteriaSearchCb" + element + "Checked", Arrays.asList(elements).contains(element));
        }
        // commit() writes synchronously, so the page opened next reads these values.
        prefs.commit();
        AppTestSupport.openPage(activity, 5);
    }

    @Test
    public void criteriaFilterOnElementsAbilitiesOrGaugeClassAndBaseForms() throws Exception {
        openWithCriteria("Gravity Barrier", "Any", "Any", true, "Fire", "Dark");
        // Several elements are joined by '/' in the tip, as are two abilities. A class or ability
        // left at Any is omitted, and "exclude base forms" appears only when set: the Power case
        // shows just "Wood, Power".
        assertEquals("2 results (filter: Fire/Dark, Gravity Barrier, exclude base forms)", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M102", "M103"), shown());
        openWithCriteria("Gravity Barrier", "Anti-Warp", "Any", false);
        assertEquals("4 results (filter: Gravity Barrier/Anti-Warp)", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M101", "M102", "M114", "M303"), shown());
        openWithCriteria("Any", "Any", "Power", false, "Wood");
        assertEquals("2 results (filter: Wood, Power)", SearchFragment.tipText.getText().toString());
        assertEquals(Arrays.asList("M121", "M305"), shown());
    }

    private static ItemData monster(String id, String name, String averageScore) throws Exception {
        ItemData item = new ItemData("Monster", new JSONObject().put("MonsterId", id).put("Name", name));
        // A null score leaves AverageScore out of stats altogether, giving the comparator a
        // monster with no rating.
        if (averageScore != null) item.stats.put("AverageScore", averageScore);
        return item;
    }

    private static List<String> sortedBy(String key, List<ItemData> items) {
        // Sorts a copy so the shared input list keeps its order for the next call.
        List<ItemData> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new MonsterSortComparator(key));
        List<String> names = new ArrayList<>();
        for (ItemData item : sorted) names.add(item.getString("Name"));
        return names;
    }

    @Test
    public void sortKeysOrderByRatingHighFirstIdAsNumberAndName() throws Exception {
        List<ItemData> items = Arrays.asList(monster("10", "Bram", null), monster("9", "Cid", "2.5"),
                monster("100", "Ada", "4.0"), monster("11", "Dex", "0.5"));
        // By rating, 4.0, 2.5 and 0.5 come in falling order and the monster with no score comes
        // last.
        assertEquals(Arrays.asList("Ada", "Cid", "Dex", "Bram"), sortedBy("AverageScore", items));
        // Ids compare as numbers, 9, 10, 11, 100; compared as text they would order 10, 100, 11,
        // 9.
        assertEquals(Arrays.asList("Cid", "Bram", "Dex", "Ada"), sortedBy("MonsterId", items));
        assertEquals(Arrays.asList("Ada", "Bram", "Cid", "Dex"), sortedBy("Name", items));
    }

    @Test
    public void historyShowsTheEightNewestFirstAndDropsTheRest() throws Exception {
        SharedPreferences.Editor history = history().edit();
        // Ten queries stored with times 1000 to 10000, so query10 is the newest.
        for (int i = 1; i <= 10; i++) history.putLong("query" + i, 1000L * i);
        history.commit();
        AppTestSupport.openPage(activity, 5);
        tap(findText(SearchFragment.mainLayout, "History"));
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < dialog().getListView().getAdapter().getCount(); i++) {
            listed.add(dialog().getListView().getAdapter().getItem(i).toString());
        }
        assertEquals(Arrays.asList("query10", "query9", "query8", "query7", "query6", "query5", "query4", "query3"), listed);
        idle();
        // After the dialog lists the eight newest, only eight entries remain stored. The count is
        // taken after idle() so any posted trimming has run.
        assertEquals(8, history().getAll().size());
    }
}
