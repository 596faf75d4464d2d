package com.jaldafen.patrick.mscompanion.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * Click handler for open rooms: it opens the LINE group's link, which LINE or a browser handles.
 */
class JoinLineGroupListener implements View.OnClickListener {
    final LineChatFragment fragment;
    final String url;

    JoinLineGroupListener(LineChatFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity.context.startActivity(intent);
    }
}
