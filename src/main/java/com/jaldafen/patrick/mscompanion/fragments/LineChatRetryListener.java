package com.jaldafen.patrick.mscompanion.fragments;

import com.jaldafen.patrick.mscompanion.ActionCallback;
import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * Retry hook for LineChatFragment, used while the data manager is null.
 */
class LineChatRetryListener implements ActionCallback {
    final LineChatFragment fragment;

    LineChatRetryListener(LineChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Rebuilds the fragment so the LINE group cards can be drawn.
        MainActivity.refreshFragment();
    }
}
