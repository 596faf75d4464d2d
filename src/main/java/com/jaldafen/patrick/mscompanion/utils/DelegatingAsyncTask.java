/*
 * Runs a TaskDelegate's computeResult on a background thread, then passes its return value to the
 * delegate's onResultReady on the main thread.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.os.AsyncTask;

public class DelegatingAsyncTask extends AsyncTask<Void, Object, Object> {
    TaskDelegate delegate;

    public DelegatingAsyncTask(Context context, TaskDelegate delegate){
        this.delegate = delegate;
    }

    protected Object computeResult(Void... params) {
        return delegate.computeResult();
    }

    @Override
    protected Object doInBackground(Void... params) {
        return computeResult(params);
    }

    @Override
    protected void onPostExecute(Object result){
        delegate.onResultReady(result);
    }
}
