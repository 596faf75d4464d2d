/*
 * Builds the monster search screen as a plain vertical layout with a search bar, autocomplete and
 * a History button, a row with Criteria Search and a sort spinner, a tip line and a RecyclerView
 * of results. The views are static fields, so the listener classes and SearchResultsCallback reach
 * them without a reference, and each new instance replaces them all. A search runs through
 * MonsterSearchTask, and its results reach SearchResultsCallback. Past queries are the keys of the
 * SearchHistory preferences file.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.utils.KeyedSortComparator;
import com.jaldafen.patrick.mscompanion.utils.MonsterSearchTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SearchFragment
{
	/**
	 * Static and shared: HistoryItemClickListener and SearchEditorActionListener read it and
	 * change it directly.
	 */
	public static AutoCompleteTextView searchBar;
	public static RecyclerView resultsList;
	public static LinearLayout mainLayout, resultsContainer, sortContainer;
	public static TextView tipText;
	MonsterSearchTask searchTask;
	/**
	 * Default shared preferences, fetched when the class loads, so MainActivity.context must
	 * already be set by then; MonsterpediaSortMethod is stored here.
	 */
	static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
	
	public SearchFragment(){

		mainLayout = new LinearLayout(MainActivity.context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout searchLayout = new LinearLayout(MainActivity.context);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.addView(searchLayout);

		searchBar = (AutoCompleteTextView) View.inflate(MainActivity.context, R.layout.edittext_searchbar, null);
		
		//	Read monster names from SharedPreferences, sort them, and use them for autocompletion
		
		SharedPreferences autoCompleteNames = MainActivity.context.getSharedPreferences("AutoCompleteNames", MainActivity.context.MODE_MULTI_PROCESS);
		// With an empty default, when no names are stored no adapter is set and the bar offers no
		// suggestions.
		Set<String> names = autoCompleteNames.getStringSet("monsterNames", new HashSet<String>());
		// TreeSet orders by natural String order, which is case-sensitive: "Apple" and "Zombie"
		// both come before "apple".
		TreeSet<String> sortedSet = new TreeSet<String>(names);
		if(sortedSet.size() > 0)
		{
			ArrayList<String> list = new ArrayList<String>(sortedSet);
			ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(MainActivity.context, R.layout.autocomplete_entry_textview, list);
			searchBar.setAdapter(autoCompleteAdapter);
		}


		searchBar.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		searchBar.setOnItemClickListener(new SearchItemClickListener(this));

		// Weight 5 gives the bar the width that the unweighted History button leaves free.
		searchLayout.addView(searchBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 5f));

		CardView historyButton = (CardView) View.inflate(MainActivity.context, R.layout.material_raised_button, null);
		((TextView) historyButton.findViewById(R.id.buttonText)).setText("History");
		searchLayout.addView(historyButton);
		historyButton.setOnClickListener(new HistoryClickListener(this));
		
		searchBar.addTextChangedListener(new SearchTextWatcher(this));

		sortContainer = new LinearLayout(MainActivity.context);
		sortContainer.setOrientation(LinearLayout.HORIZONTAL);
		sortContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mainLayout.addView(sortContainer);
		
		Spinner sortSpinner = new Spinner(MainActivity.context);
	
		ArrayList<String> sortSpinnerValues = new ArrayList<String>();
		// Keys match the labels above by index: position 1, "Sort by ID", maps to MonsterId.
		ArrayList<String> sortSpinnerKeys = new ArrayList<String>();
		
		sortSpinnerValues.add("Sort by Rating");
		sortSpinnerValues.add("Sort by ID");
		sortSpinnerValues.add("Sort by Name");

		sortSpinnerKeys.add("AverageScore");
		sortSpinnerKeys.add("MonsterId");
		sortSpinnerKeys.add("Name");

		sortSpinner.setAdapter(new ArrayAdapter(MainActivity.context, android.R.layout.simple_spinner_dropdown_item, sortSpinnerValues));
		// Restores the saved key, which defaults to AverageScore at position 0.
		sortSpinner.setSelection(sortSpinnerKeys.indexOf(prefs.getString("MonsterpediaSortMethod", "AverageScore")));
		sortSpinner.setOnItemSelectedListener(new SortSelectedListener(this, sortSpinnerKeys));
		sortContainer.addView(sortSpinner);

		CardView criteriaSearch = (CardView) View.inflate(MainActivity.context, R.layout.material_raised_button, null);
		criteriaSearch.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		((TextView) criteriaSearch.findViewById(R.id.buttonText)).setText("Criteria Search");
		// Index 0 puts the button before the spinner, and weight 1 lets it take the row's spare
		// width.
		sortContainer.addView(criteriaSearch, 0);
		criteriaSearch.setOnClickListener(new CriteriaSearchClickListener(this));

		tipText = new TextView(MainActivity.context);
		tipText.setTextColor(MainActivity.context.getResources().getColor(R.color.dark_gray_text));
		tipText.setGravity(Gravity.LEFT);
		tipText.setText("Tip: Long press monster names or ID's to initiate search from other screens");
		mainLayout.addView(tipText);
		
		resultsContainer = new LinearLayout(MainActivity.context);
		resultsContainer.setPadding(10, 0, 0, 0);

		resultsContainer.setOrientation(LinearLayout.VERTICAL);

		resultsList = new RecyclerView(MainActivity.context);
		resultsList.setVerticalScrollBarEnabled(true);
		// Bottom padding with clipToPadding off lets the last rows scroll up past the padding
		// instead of being cut off.
		resultsList.setPadding(0, 0, 0, (int) MainActivity.context.getResources().getDimension(R.dimen.recycler_padding_bottom));
		resultsList.setClipToPadding(false);

		LinearLayoutManager llm = new LinearLayoutManager(MainActivity.context);
		resultsList.setLayoutManager(llm);
		
		resultsContainer.addView(resultsList);
		
		mainLayout.addView(resultsContainer);
	}
	
	public static LinearLayout getMainLayout()
	{	return mainLayout;	}
	
	/**
	 * Starts an asynchronous search for the bar's current text, replacing searchTask each time. It
	 * does not check the length itself, so history and autocomplete picks can search text of any
	 * length.
	 */
	public void performSearch()
	{
		tipText.setText("Searching...");
		searchBar.dismissDropDown();
		
		long startTime = System.currentTimeMillis();

		searchTask = new MonsterSearchTask(searchBar.getText().toString(), new SearchResultsCallback(this));
		searchTask.execute();
	}
	
	/**
	 * Shows at most eight past queries in a dialog and deletes every other stored entry, so the
	 * history is trimmed each time it is opened.
	 */
	public void showSearchHistory()
	{		
		ArrayList<String> itemsToDelete = new ArrayList<String>();
		ArrayList<String> itemsToShow = new ArrayList<String>();

		SharedPreferences searchHistory = MainActivity.context.getSharedPreferences("SearchHistory", MainActivity.context.MODE_MULTI_PROCESS);

		Map<String, Long> unsortedEntries = (Map<String, Long>) searchHistory.getAll();
		
		// KeyedSortComparator sets the order, built from the raw map and the "SortSearchHistory"
		// key.
		final TreeMap<String, Long> sorted = new TreeMap<String, Long>( new KeyedSortComparator(unsortedEntries, "SortSearchHistory") );
		sorted.putAll(unsortedEntries);
		
		// Keep the first 8 entries, drop the rest from the stored history
		int i = 0;
		for (Map.Entry<String, Long> entry : sorted.entrySet())
		{
			String key = entry.getKey();
			long val = entry.getValue();
			// For example, with 11 stored queries, positions 0 to 7 are shown and positions 8 to
			// 10 are deleted.
			if(i < 8)
				itemsToShow.add(key);
			else
				itemsToDelete.add(key);
			i++;
	    }
		
		for(String entry : itemsToDelete){
			searchHistory.edit().remove(entry).apply();
		}

		CharSequence[] cs = itemsToShow.toArray(new CharSequence[itemsToShow.size()]);
		
		// The listener gets the same array, so tapping index which searches exactly the entry that
		// was shown.
		new AlertDialog.Builder(MainActivity.context, R.style.AppCompatAlertDialogStyle).setTitle("Search History").setItems(cs, new HistoryItemClickListener(this, cs)).show();
	}
}
