/*
 * Saves and loads the last running worker task id in the default shared preferences, so the value
 * outlives the process.
 */
package com.renbezo.easyentry.common.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WorkerServiceUtils {

    private static final String PREF_LAST_RUNNING_WORKER_TASK = "pref_last_running_worker_task";
    private static final int NO_TASK_IS_RUNNING = -1;

	public static void saveLastRunnigTask(Context ctx, int taskId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// apply commits the value to memory at once and writes it to disk in the background.
		prefs.edit().putInt(PREF_LAST_RUNNING_WORKER_TASK, taskId).apply();
	}

	public static int loadLastRunningTask(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns -1 when nothing has been saved yet.
		return prefs.getInt(PREF_LAST_RUNNING_WORKER_TASK, NO_TASK_IS_RUNNING);
	}

}
