package com.jaldafen.patrick.mscompanion;

import com.jaldafen.patrick.mscompanion.storage.DataManager;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

import java.util.ArrayList;

/**
 * Builds MainActivity's DataManager off the main thread. The DataManager gets a pending-task list
 * of its own, so the main thread never adds to a list the loader is walking; the callbacks queued
 * with MainActivity.runWhenDataReady meanwhile are handed to it once it is ready.
 */
class DataLoadCallback implements TaskDelegate {

    final MainActivity activity;

    DataLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object computeResult() {
        // the constructor loads everything before it returns
        return new DataManager(activity.getApplicationContext(), new ArrayList());
    }

    @Override
    public void onResultReady(Object result) {
        MainActivity.dataManager = (DataManager) result;

        // run what was waiting for the data
        for (Object task : MainActivity.pendingTasks) {
            MainActivity.dataManager.runWhenReady((ActionCallback) task);
        }
        MainActivity.pendingTasks.clear();

        // pages built before the data was there show their loading panel; build them again
        MainActivity.refreshFragment();
    }

}
