/*
 * Handles the Refresh database button. Each click creates a DataFetchTask for getProfile that
 * reports to an UpdateResultCallback. The task runs only when MainActivity.isNetworkAvailable
 * reports a connection; otherwise a long No internet found toast is shown. The listener keeps the
 * version TextView so the callback can rewrite it.
 */
package com.jaldafen.patrick.mscompanion.fragments;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.utils.DataFetchListener;
import com.jaldafen.patrick.mscompanion.utils.DataFetchTask;

class RefreshClickListener implements View.OnClickListener {
    final MiscellaneousFragment fragment;
    final TextView versionText;

    RefreshClickListener(MiscellaneousFragment pMiscellaneousFragment, TextView pVersionView) {
        fragment = pMiscellaneousFragment;
        versionText = pVersionView;
    }
    @Override
    public void onClick(View v) {
        DataFetchListener updateTaskCallback = new UpdateResultCallback(RefreshClickListener.this);
        // A new task is built on every click, since each task object is executed at most once
        // here.
        DataFetchTask dataFetch = new DataFetchTask(MainActivity.context,1,"getProfile",updateTaskCallback);
        if(MainActivity.isNetworkAvailable()){
            dataFetch.execute();
        }
        else {
            Toast networkToast = Toast.makeText(MainActivity.context,"No internet found",Toast.LENGTH_LONG);
            networkToast.show();
        }
    }
}
