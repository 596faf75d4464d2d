// Stand-in for the nispok snackbar's ActionClickListener (com.nispok:snackbar): that library is not served here.
package com.nispok.snackbar.listeners;

import com.nispok.snackbar.Snackbar;

/**
 * Told when the action label of a snackbar is clicked.
 */
public interface ActionClickListener {

    void onActionClicked(Snackbar snackbar);
}
