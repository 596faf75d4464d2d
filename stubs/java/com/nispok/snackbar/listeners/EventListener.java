// Stand-in for the nispok snackbar's EventListener (com.nispok:snackbar): that library is not served here.
package com.nispok.snackbar.listeners;

import com.nispok.snackbar.Snackbar;

/**
 * Told when a snackbar starts to show and is shown, and when it starts to go and is gone. The
 * "ByReplace" calls take the place of onShow and onDismiss when a new snackbar replaces the
 * one on screen.
 */
public interface EventListener {

    void onShow(Snackbar snackbar);

    void onShowByReplace(Snackbar snackbar);

    void onShown(Snackbar snackbar);

    void onDismiss(Snackbar snackbar);

    void onDismissByReplace(Snackbar snackbar);

    void onDismissed(Snackbar snackbar);
}
