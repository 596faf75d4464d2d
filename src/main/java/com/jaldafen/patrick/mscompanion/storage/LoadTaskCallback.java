package com.jaldafen.patrick.mscompanion.storage;

import com.jaldafen.patrick.mscompanion.ActionCallback;
import com.jaldafen.patrick.mscompanion.utils.TaskDelegate;

/**
 * Adapts a queued ActionCallback to DelegatingAsyncTask. There is no background work, so
 * computeResult returns null and only the callback runs.
 */
class LoadTaskCallback implements TaskDelegate
{
	final DataManager manager;
	final ActionCallback callback;

	LoadTaskCallback(DataManager m, ActionCallback c)
	{
		manager = m;
		callback = c;
	}

	@Override
	public Object computeResult()
	{
		return null;
	}

	/**
	 * Receives the result of {@link #computeResult()} and runs the callback.
	 * 
	 * @param result
	 *            the computed result
	 */
	@Override
	public void onResultReady(Object result)
	{
		callback.onAction();
	}
};
