/*
 * Callback that receives the position of the item the user selected.
 */
package com.jaldafen.patrick.mscompanion;

public interface ItemSelectionCallback {
    void onItemSelected(int position);
}
