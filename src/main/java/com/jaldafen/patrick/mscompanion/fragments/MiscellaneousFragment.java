/*
 * Builds a settings panel in code: a bold header, the stored database version and a refresh
 * button. The version is read from the User shared preferences key DbAppVersion and shows 0 when
 * never stored. The button's RefreshClickListener receives the version TextView so a successful
 * update can rewrite it. newInstance stores a section number in the arguments, and onAttach passes
 * it to MainActivity.onSectionAttached.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public class MiscellaneousFragment extends android.support.v4.app.Fragment {

    /**
     * Create the fragment through this factory: onAttach reads section_number from the arguments
     * and needs them to be set.
     */
    public static MiscellaneousFragment newInstance(int sectionNumber) {
        MiscellaneousFragment fragment = new MiscellaneousFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.content);
        contentLayout.setBackgroundResource(R.drawable.rounded);
        // Padding is given in raw pixels, so its visual size changes with screen density.
        contentLayout.setPadding(25, 25, 25, 25);

        TextView headerView = new TextView(container.getContext());
        headerView.setText("Miscellaneous");
        headerView.setTypeface(Typeface.DEFAULT_BOLD);
        contentLayout.addView(headerView);

        SharedPreferences prefs = MainActivity.context.getSharedPreferences("User", Context.MODE_MULTI_PROCESS);

        TextView versionView = new TextView(MainActivity.context);
        versionView.setText("Database version: " + prefs.getInt("DbAppVersion", 0));
        contentLayout.addView(versionView);

        Button btnRefresh = new Button(MainActivity.context.getApplicationContext());
        btnRefresh.setText("Refresh database");
        contentLayout.addView(btnRefresh);
        // The listener holds this fragment and the version view, which its UpdateResultCallback
        // later rewrites.
        btnRefresh.setOnClickListener(new RefreshClickListener(this,versionView));


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt("section_number"));
    }
}
