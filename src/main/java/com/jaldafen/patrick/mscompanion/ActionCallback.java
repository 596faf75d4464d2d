/*
 * Callback with one no-argument method that a caller invokes to signal an action.
 */
package com.jaldafen.patrick.mscompanion;

public interface ActionCallback {
    void onAction();
}
