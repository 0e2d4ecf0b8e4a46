package com.calvivik.app.sync;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One step of the customer sync. SyncService, SyncDb and SyncNetUtil register a runner method
 * for each SyncType; an action runs the runner of its type on its inputs, and the runner appends
 * to outputs and sets result (finished or failed). A full sync runs on its own thread and reports
 * to the SyncListener given as its first input.
 */
public class SyncAction {
	private static final String TAG = "Sync";

	public enum SyncActionResult {
		Running, Finished, Failed, Cancelled
	}

	/** Called by SyncUtilDialog after an action was started or when none could be. */
	public interface SyncRunner {
		void run();
	}

	/** Told on the UI thread whether a full sync succeeded. */
	public interface SyncListener {
		void ifSyncSucceed(boolean succeed);
	}

	private static final Map<SyncType, Object[]> runners = new HashMap<SyncType, Object[]>();
	private static final Vector<SyncAction> running = new Vector<SyncAction>();

	public final SyncType type;
	public final Vector<Object> inputs = new Vector<Object>();
	public final Vector<Object> outputs = new Vector<Object>();
	public volatile SyncActionResult result = SyncActionResult.Running;
	public String message;
	public SyncAction parentAction;
	public SyncAction childAction;
	private boolean async;

	private SyncAction(SyncType type, Object[] inputs) {
		this.type = type;
		if (inputs != null) {
			this.inputs.addAll(Arrays.asList(inputs));
		}
	}

	/**
	 * The runner of a type is the public method methodName(SyncAction) of target.
	 */
	public static void regRunner(SyncType type, Object target, String methodName) {
		try {
			Method method = target.getClass().getMethod(methodName, SyncAction.class);
			synchronized (runners) {
				runners.put(type, new Object[] { target, method });
			}
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(methodName, e);
		}
	}

	public static Vector<SyncAction> runningList() {
		return running;
	}

	/** Runs the action on the calling thread and returns it when its runner returns. */
	public static SyncAction runAction(SyncType type, Object... inputs) {
		SyncAction action = new SyncAction(type, inputs);
		action.execute();
		return action;
	}

	/**
	 * Runs the action on a new thread; a SyncListener among the inputs learns the result on the
	 * UI thread.
	 */
	public static SyncAction runActionAsync(SyncType type, Object... inputs) {
		final SyncAction action = new SyncAction(type, inputs);
		action.async = true;
		running.add(action);
		new Thread(new Runnable() {
			public void run() {
				action.execute();
				for (Object input : action.inputs) {
					if (input instanceof SyncListener) {
						final SyncListener listener = (SyncListener) input;
						final boolean succeed = action.result == SyncActionResult.Finished;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								listener.ifSyncSucceed(succeed);
							}
						});
					}
				}
			}
		}, "sync-" + type).start();
		return action;
	}

	/** Runs a step of this action; a cancelled action runs no further steps. */
	public SyncAction runChildAction(SyncType type, Object... inputs) {
		SyncAction child = new SyncAction(type, inputs);
		child.parentAction = this;
		childAction = child;
		if (result == SyncActionResult.Cancelled) {
			child.result = SyncActionResult.Cancelled;
		} else {
			child.execute();
		}
		return child;
	}

	private void execute() {
		Object[] runner;
		synchronized (runners) {
			runner = runners.get(type);
		}
		if (runner == null) {
			failed("no runner for " + type);
			running.remove(this);
			return;
		}
		if (!running.contains(this)) {
			running.add(this);
		}
		try {
			((Method) runner[1]).invoke(runner[0], this);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "runner of " + type + " failed", e.getCause());
			failed(String.valueOf(e.getCause()));
		} catch (IllegalAccessException e) {
			failed(e.toString());
		} finally {
			running.remove(this);
		}
	}

	public void finished(Object... results) {
		outputs.addAll(Arrays.asList(results));
		if (result != SyncActionResult.Cancelled) {
			result = SyncActionResult.Finished;
		}
	}

	public void failed(String message) {
		Log.i(TAG, type + " failed: " + message);
		this.message = message;
		if (result != SyncActionResult.Cancelled) {
			result = SyncActionResult.Failed;
		}
	}

	public void cancel() {
		result = SyncActionResult.Cancelled;
	}

	public boolean isAsync() {
		return async;
	}
}
