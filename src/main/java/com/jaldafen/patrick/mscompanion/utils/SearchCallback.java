/*
 * Callback for text search results, given the result list together with the query that produced
 * it.
 */
package com.jaldafen.patrick.mscompanion.utils;

import java.util.ArrayList;

public interface SearchCallback {
    public void onSearchResults(ArrayList list, String query);
}
