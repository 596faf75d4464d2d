/*
 * Builds the LINE chat screen synchronously. When MainActivity.dataManager is loaded, it reads the
 * "LineGroups" items. For each one it adds an expandable card with the group title, a description
 * and a join button. That button either goes to JoinLineGroupListener with the group's Url or,
 * when RoomIsFull is "1", shows a red "Room is full" button handled by JoinFullRoomListener.
 * Without data it registers LineChatRetryListener to refresh later. A closing note and an
 * analytics screen view are added in both cases.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.crashlytics.android.Crashlytics;
import com.jaldafen.patrick.mscompanion.ActionCallback;
import com.jaldafen.patrick.mscompanion.MSCompanion;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.TrackerType;
import com.jaldafen.patrick.mscompanion.monstercards.ExpandableCard;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.ArrayList;

public class LineChatFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_with_scroll, container, false);
        getArguments();
        final LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.content);

        // Inflated without a parent so it can be added straight into contentLayout. It is hidden
        // only in the data branch below.
        final RelativeLayout loadingPanel = (RelativeLayout) inflater.inflate(R.layout.loading_wheel, null)
                .findViewById(R.id.loadingPanel);
        contentLayout.addView(loadingPanel);

        MainActivity.title = getString(R.string.line_chat_title);

        if (MainActivity.dataManager != null) {
            // Loaded on the UI thread. Each item must supply the Title, Description, Url and
            // RoomIsFull strings read below.
            ArrayList<ItemData> lineGroups = MainActivity.dataManager.loader.loadItems("LineGroups");
            for (final ItemData lineGroup : lineGroups) {
                ExpandableCard ec = new ExpandableCard(null);
                ec.setFooterVisibility(View.GONE);
                ec.setTitle(lineGroup.getString("Title"));
                ec.setTitleBold(true);
                // Toggles the card's expanded state before the card is added to the layout.
                ec.toggle();
                contentLayout.addView(ec.getCard());

                TextView description = new TextView(MainActivity.context);
                // The padding values are raw pixels, not density-scaled dp.
                description.setPadding(0,40,0,40);
                description.setText(lineGroup.getString("Description"));
                ec.addContent(description);

                // Inflated with no parent, so the layout params are set explicitly below before
                // the button is added to the card.
                Button joinButton = (Button)View.inflate(MainActivity.context, R.layout.button, null);
                joinButton.setBackgroundColor(getResources().getColor(R.color.app_blue_very_light));
                joinButton.setTextColor(Color.WHITE);
                joinButton.setText("Join line group");
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                joinButton.setLayoutParams(lp);

                ec.addContent(joinButton);

                final String url = lineGroup.getString("Url");
                // Only the exact string "1" marks a room full. Any other value, such as "0" or
                // "true", leaves the join button active.
                boolean isRoomFull = lineGroup.getString("RoomIsFull").equals("1") ? true : false;

                if(!isRoomFull) {
                    // The group's Url is captured per card, so each button opens its own group.
                    joinButton.setOnClickListener(new JoinLineGroupListener(this, url));
                } else {
                    joinButton.setText("Room is full");
                    joinButton.setBackgroundColor(getResources().getColor(R.color.full_group_red));

                    joinButton.setOnClickListener(new JoinFullRoomListener(this));
                }

            }
            // Reached only when data was present. In the retry branch the wheel stays until the
            // fragment is refreshed.
            loadingPanel.setVisibility(View.GONE);
        } else {

            ActionCallback retryListener = new LineChatRetryListener(this);

            MainActivity.runWhenDataReady(retryListener);
        }

        // Added after the cards in both branches, so it always sits at the bottom of the content.
        TextView comingSoon = new TextView(MainActivity.context);
        comingSoon.setTextColor(MainActivity.context.getResources().getColor(R.color.dark_gray_text));
        comingSoon.setGravity(Gravity.LEFT);
        comingSoon.setPadding(0,30,0,0);
        comingSoon.setText("More LINE groups coming soon - join General Chat to tell us what groups you want!");
        contentLayout.addView(comingSoon);

        //Analytics setup
        MSCompanion application = (MSCompanion) getActivity().getApplication();
        Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        mTracker.setScreenName("LINE Chat");

        mTracker.send(new HitBuilders.AppViewBuilder().build());
        Crashlytics.getInstance().core.log(Log.INFO, "LineChatFragment", "Sent view to analytics");

        return v;
    }
}
