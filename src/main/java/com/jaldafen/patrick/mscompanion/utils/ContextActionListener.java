package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;

/**
 * The snackbar argument is ignored. Every call opens the app link through IntentManager.
 */
final class ContextActionListener implements com.b.a.c.a_2 {
    @Override
    public void a(com.b.a.n snackbar) {
        IntentManager.openAppLink(MainActivity.context);
    }
}
