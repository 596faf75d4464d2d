/*
 * Callback that receives a finished fetch's new-data flag, stored app version and updated table
 * names.
 */
package com.jaldafen.patrick.mscompanion.utils;

import java.util.ArrayList;

public interface DataFetchListener {
    void onFetchComplete(boolean newDataAvailable, int appVersionCode, ArrayList updatedTableList);
}
