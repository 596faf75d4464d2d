/*
 * Callback that receives the new float value whenever a watched value changes.
 */
package com.jaldafen.patrick.mscompanion.utils;

public interface FloatValueListener {
    public void onValueChanged(float value);
}
