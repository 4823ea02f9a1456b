/*
 * ServerHandle is a lazily built singleton, created under the class lock in getServerHandle.
 * pushServiceAction wraps each action in a Runnable for a single-thread executor, and a Handler on
 * the main looper carries the result back. Because there is one worker, a slow request delays
 * every later one, image downloads included.
 */
package com.PrireLin.Services;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs pushed service actions one at a time, in the order pushed, on one background thread. The
 * answer is posted to the main thread: doGetResponse with the result, or doServiceError when the
 * request gave null or threw. An IDownloadImageServiceAction goes through its byte[] pair.
 */
public class ServerHandle
{
	private static ServerHandle mServerHandle = null;

	/**
	 * One worker thread serves all requests, and this code never shuts it down.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ServerHandle getServerHandle()
	{
		if (mServerHandle == null)
			mServerHandle = new ServerHandle();
		return mServerHandle;
	}

	public void pushServiceAction(final IServiceAction action)
	{
		mExecutor.execute(new Runnable() {
			public void run() {
				Object result = null;
				try
				{
					// The image request returns byte[] and the other returns String; the type of
					// the result then picks the callback below.
					result = action instanceof IDownloadImageServiceAction
							? ((IDownloadImageServiceAction) action).doSendDownloadImageRequest()
							: action.doSendRequest();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Copied into a final local so that the main-thread Runnable can capture it.
				final Object response = result;
				mMainHandler.post(new Runnable() {
					public void run() {
						if (response == null)
							action.doServiceError();
						else if (response instanceof byte[])
							((IDownloadImageServiceAction) action).doGetResponse((byte[]) response);
						else
							action.doGetResponse((String) response);
					}
				});
			}
		});
	}
}
