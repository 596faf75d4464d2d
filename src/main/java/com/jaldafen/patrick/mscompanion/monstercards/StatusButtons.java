/*
 * Creates and fills small square badges showing a monster's average score text. createButton
 * styles a bold white outlined label sized by the toolbar_checkbox_size dimension, then binds it
 * to the monster's best variant. bindStatus uses a star background for kind "Monster" and a shield
 * for any other kind, applies a fixed tint and makes a tap open the rating dialog.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.ItemData;
import com.jaldafen.patrick.mscompanion.utils.OutlinedTextView;

public class StatusButtons
{
	
	/**
	 * Static, so it can rebind an existing button; a null monster only sets the text "Null Data"
	 * and leaves the background and click listener untouched.
	 */
	public static void bindStatus(ItemData monster, OutlinedTextView button)
	{
		if(monster != null)
		{		
			Drawable background;
			
			if(monster.kind.equals("Monster"))
			{
				background = android.support.v4.graphics.drawable.DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.star));
				// mutate gives this drawable its own state, so tinting it does not change other
				// drawables loaded from the same resource.
				background.mutate();
				android.support.v4.graphics.drawable.DrawableCompat.setTint(background, Color.parseColor("#DDDDDD"));
			}
			else
			{
				background = android.support.v4.graphics.drawable.DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(R.drawable.shield));
				background.mutate();
				android.support.v4.graphics.drawable.DrawableCompat.setTint(background, Color.parseColor("#DDDDDD"));
				button.setBackgroundDrawable(background);
			}
			button.setBackgroundDrawable(background);
			button.setText(monster.getAverageScoreText());
			button.setOnClickListener(new MonsterClickListener(monster));
		}
		else
			button.setText("Null Data");
	}

	public OutlinedTextView createButton(ItemData monster)
	{
		OutlinedTextView button = new OutlinedTextView(MainActivity.context);
		
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setTextColor(Color.WHITE);
		button.setStrokeColor(Color.parseColor("#777777"));
		// The stroke is a third of the text size in pixels: 14dip at density 3 gives 42 px text
		// and a 14 px stroke.
		button.setStrokeWidth((int) (button.getTextSize() / 3f));
		
		// The best variant is bound, not the monster passed in; a null monster leaves the button
		// with no text or listener.
		if(monster != null)
			bindStatus(monster.getBestVariant(), button);
		
		int checkboxSize = Math.round(MainActivity.context.getResources().getDimension(R.dimen.toolbar_checkbox_size));

		button.setLayoutParams(new FrameLayout.LayoutParams(checkboxSize, checkboxSize));
		
		return button;
	}
}
