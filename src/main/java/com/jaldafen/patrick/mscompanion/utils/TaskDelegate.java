/*
 * Supplies a background computation and a callback that receives its result.
 */
package com.jaldafen.patrick.mscompanion.utils;

public interface TaskDelegate {
    Object computeResult();
    void onResultReady(Object result);
}
