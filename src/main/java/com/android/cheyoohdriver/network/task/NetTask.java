/*
 * Executes a BaseNetEngine's getNetData on whichever thread calls run(), then posts the outcome to
 * the main looper for the listener. A run counter ties each callback to its run: every new run and
 * every cancel() advance the counter, and a callback whose number no longer matches reports
 * cancellation. cancel() also sets the cancel flag on the engine's result data.
 */
package com.android.cheyoohdriver.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cheyoohdriver.network.engine.BaseNetEngine;

/**
 * 网络任务: runs its engine on the thread that runs it, then tells the listener on the main thread.
 * The same task may run again; after cancel() the run under way calls back only
 * onTaskRunCanceled.
 */
public class NetTask implements Runnable {

	public interface NetTaskListener {
		void onTaskRunSuccessful(int tag, BaseNetEngine engine);

		void onTaskRunError(int tag);

		void onTaskRunCanceled(int tag);
	}

	private final Context mContext;
	private final int mTag;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because setEngine and cancel may be called from a thread other than the one running
	 * run().
	 */
	private volatile BaseNetEngine mEngine;
	private volatile NetTaskListener mListener;
	private volatile boolean mRunning;
	/**
	 * Run counter: each run takes the next value, and cancel() moves it past the run under way.
	 */
	private volatile int mRun;

	public NetTask(Context context, BaseNetEngine engine, int tag) {
		mContext = context;
		mEngine = engine;
		mTag = tag;
	}

	public void setListener(NetTaskListener listener) {
		mListener = listener;
	}

	public void setEngine(BaseNetEngine engine) {
		mEngine = engine;
	}

	public boolean isTaskRunning() {
		return mRunning;
	}

	public void cancel() {
		// Advancing the counter is what turns the pending callback of the current run into
		// onTaskRunCanceled.
		mRun++;
		BaseNetEngine engine = mEngine;
		if (engine != null && engine.getResultData() != null) {
			engine.getResultData().setParseCanceled(true);
		}
	}

	@Override
	public void run() {
		// Example: mRun 3 becomes 4 here. A cancel() before the callback makes it 5, so the
		// callback sees 4 != 5 and reports cancellation.
		final int run = ++mRun;
		// Captured once, so a setEngine during the run changes neither what runs nor the engine
		// handed to the listener.
		final BaseNetEngine engine = mEngine;
		mRunning = true;
		boolean result = false;
		try {
			// Clears any cancel flag left by an earlier cancel(), so this run's parse can go
			// ahead.
			if (engine.getResultData() != null) {
				engine.getResultData().setParseCanceled(false);
			}
			// Any exception leaves result false, and it is reported as an error.
			result = engine.getNetData(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared before posting, so isTaskRunning is already false when the listener is called.
		mRunning = false;
		final boolean successful = result;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Read on the main thread at callback time; if no listener is set by then, nothing
				// is reported.
				NetTaskListener listener = mListener;
				if (listener == null) {
					return;
				}
				if (run != mRun) {
					listener.onTaskRunCanceled(mTag);
				} else if (successful) {
					listener.onTaskRunSuccessful(mTag, engine);
				} else {
					listener.onTaskRunError(mTag);
				}
			}
		});
	}
}
