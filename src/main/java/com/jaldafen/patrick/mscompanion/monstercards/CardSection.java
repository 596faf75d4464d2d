/*
 * Builds one section of a card: a one-pixel divider at the top, then either a header row with a
 * bold title beside a view the caller supplies, or an optional bold title on its own. Callers get
 * the outer vertical layout from getContainer and append views with addContent; these stack below
 * the header in the order they are added. All vertical spacing comes from the card_section_padding
 * dimension, which is read through the app-wide MainActivity.context rather than the context
 * passed in.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public class CardSection
{
    /**
     * divider is an empty LinearLayout whose background drawable is drawn as a line; it never
     * holds children.
     */
    LinearLayout container, headerRow, divider;
    public TextView titleView;

    /**
     * Header variant: title and titleContent sit side by side in a horizontal row, centred
     * vertically, and titleContent is added to the row exactly as given.
     */
    public CardSection(Context context, String title, View titleContent)
    {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding), 0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding));
        
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        headerRow.setPadding(0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding), 0, 0);
        
        divider = new LinearLayout(context);
        titleView = new TextView(context);
                
        divider.setBackgroundResource(R.drawable.rounded);
        
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        
        // A height of 1 px with MATCH_PARENT width stretches the drawable into a horizontal rule
        // across the whole section.
        container.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        headerRow.addView(titleView);
        headerRow.addView(titleContent);
        container.addView(headerRow);
    }

    /**
     * Title-only variant: with a null title, titleView stays null, so callers must check it before
     * use; later content then sits directly under the divider.
     */
    public CardSection(Context context, String title)
    {
        container = new LinearLayout(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding), 0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding));

        divider = new LinearLayout(context);
        divider.setBackgroundResource(R.drawable.rounded);
        divider.setPadding(0, 0, 0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding));
        
        container.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        
        if(title != null)
        {
	        titleView = new TextView(context);
	        titleView.setText(title);
	        titleView.setPadding(0, (int) MainActivity.context.getResources().getDimension(R.dimen.card_section_padding), 0, 0);
	        titleView.setTypeface(Typeface.DEFAULT_BOLD);
	        
	        container.addView(titleView);
        }
    }
    
    /**
     * The caller attaches this outer layout to its card.
     */
    public LinearLayout getContainer()
    {	return container;	}
    
    public void addContent(View v)
    {   container.addView(v);   }
}
