/*
 * Builds the morlings screen from resources. Each entry in the all_morlings array points to
 * another typed array, which becomes one white card whose header and labels share a colour picked
 * from that array's resource name. Each id inside such an array points to a two-item array holding
 * a label and a value, drawn as a bold label above an indented row from StatRowBuilder. Every
 * TypedArray is recycled once read, and a Morlings screen view is then sent to analytics.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.monstercards.StatRowBuilder;

public class MorlingsFragment extends android.support.v4.app.Fragment {

    public MorlingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_scroll, container, false);


        getArguments();
        LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.content);

        // Both dimensions are truncated to whole pixels; spacing pads the card contents and
        // cardSpacing sets the card margins.
        int spacing = (int)MainActivity.context.getResources().getDimension(R.dimen.layout_padding);
        int cardSpacing = (int)MainActivity.context.getResources().getDimension(R.dimen.card_margin);


        TypedArray allMorlingLists = MainActivity.context.getResources().obtainTypedArray(R.array.all_morlings);

        for(int i=0;i<allMorlingLists.length();i++){
            // An entry that is not a resource reference yields -1 and is skipped by the check
            // below.
            int morlingListId = allMorlingLists.getResourceId(i, -1);
            if (morlingListId >= 0) {
                CardView cv = new CardView(MainActivity.context);
                cv.setCardBackgroundColor(Color.WHITE);
                // Compat padding reserves room for the card shadow inside the card's bounds.
                cv.setUseCompatPadding(true);
                LinearLayout.LayoutParams cvParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Top and bottom margins of card_margin each, so two cards in a row sit twice that
                // distance apart; for example a margin of 8 px gives a 16 px gap.
                cvParms.setMargins(0,cardSpacing,0,cardSpacing);
                cv.setLayoutParams(cvParms);
                contentLayout.addView(cv);

                LinearLayout borderLayout = new LinearLayout(MainActivity.context);
                borderLayout.setOrientation(LinearLayout.VERTICAL);
                borderLayout.setGravity(Gravity.CENTER_VERTICAL);
                borderLayout.setPadding(spacing,spacing,spacing,spacing);
                cv.addView(borderLayout);
                // The array's resource entry name sets both the colour and the header text, so
                // those resource names must follow the pattern read below.
                String listName = MainActivity.context.getResources().getResourceEntryName(morlingListId);


                // Checks run in order: a name containing both health and speed gets the health
                // colour. A name with none of the three keeps 0, a fully transparent ARGB colour.
                int morlingColor=0;
                if(listName.contains("health")){
                    morlingColor = MainActivity.context.getResources().getColor(R.color.health);
                }
                else if(listName.contains("attack")){
                    morlingColor = MainActivity.context.getResources().getColor(R.color.attack);
                }
                else if(listName.contains("speed")){
                    morlingColor = MainActivity.context.getResources().getColor(R.color.speed);
                }

                // The header is the part before the first underscore with its first letter
                // upper-cased; for example speed_morlings becomes Speed. A name starting with an
                // underscore gives an empty prefix, and substring(0, 1) then throws.
                String filteredListName = listName.split("_")[0];
                filteredListName = filteredListName.substring(0, 1).toUpperCase() + filteredListName.substring(1);

                TextView listLabel = new TextView(MainActivity.context);
                listLabel.setText(filteredListName);
                listLabel.setTextColor(morlingColor);
                listLabel.setTypeface(Typeface.DEFAULT_BOLD);
                // The list name is right-aligned at the top of the card, above the entries.
                listLabel.setGravity(Gravity.RIGHT);
                borderLayout.addView(listLabel);

                TypedArray statsArray =  MainActivity.context.getResources().obtainTypedArray(morlingListId);

                for(int j = 0;j< statsArray.length();j++){
                    // Ids that are not resource references come back as -1 and are skipped, as in
                    // the outer loop.
                    int morlingEntryId = statsArray.getResourceId(j, -1);

                    if(morlingEntryId>=0) {
                        TypedArray statArray = MainActivity.context.getResources().obtainTypedArray(morlingEntryId);
                        // Each entry array is read by position: index 0 is the label and index 1
                        // the value.
                        String label = statArray.getString(0);
                        String stat = statArray.getString(1);
                        // Recycled at once because only the two strings are needed from it.
                        statArray.recycle();


                        TextView topLabel = new TextView(MainActivity.context);
                        topLabel.setText(label);
                        topLabel.setTextColor(morlingColor);
                        topLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        // Top padding spaces each entry from the one above within the card.
                        topLabel.setPadding(0,spacing,0,0);
                        borderLayout.addView(topLabel);

                        LinearLayout statsLayout = new LinearLayout(MainActivity.context);
                        statsLayout.setPadding(spacing,0,0,0);
                        statsLayout.setOrientation(LinearLayout.VERTICAL);


                        borderLayout.addView(statsLayout);

                        StatRowBuilder statRowBuilder = new StatRowBuilder();
                        // Each entry's value is shown in a row labelled Value.
                        LinearLayout currentStatsRow = statRowBuilder.createLabeledRow(MainActivity.context, "Value", stat);


                        statsLayout.addView(currentStatsRow);
                    }
                }
                // The list array is recycled only after every entry id has been read from it.
                statsArray.recycle();

            }
        }
        // Recycled last, after every list it references has been processed.
        allMorlingLists.recycle();

        // Obtain the shared Tracker instance.
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        mTracker.setScreenName("Morlings");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, "MorlingFrag", "Sent view to analytics");

        return view;

    }
}
