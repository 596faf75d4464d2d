/*
 * Click handler for a LINE group's join button when that group is marked full. A click only shows
 * a short toast saying the room is full.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.view.View;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;

class JoinFullRoomListener implements View.OnClickListener {
    final LineChatFragment fragment;

    JoinFullRoomListener(LineChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(MainActivity.context, "Sorry, this room is full", Toast.LENGTH_SHORT).show();
    }
}
