/*
 * Callback that receives the finished list of results from a search.
 */
package com.jaldafen.patrick.mscompanion.utils;

import java.util.ArrayList;

public interface ResultsListener {
    public void onResults(ArrayList list);
}
