/*
 * Passes MainActivity's shared context to IntentManager.openAppLink when the snackbar's action
 * button is tapped.
 */
package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.storage.IntentManager;

final class ContextActionListener implements com.nispok.snackbar.listeners.ActionClickListener {
    @Override
    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
        IntentManager.openAppLink(MainActivity.context);
    }
}
