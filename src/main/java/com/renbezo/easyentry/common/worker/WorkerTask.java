package com.renbezo.easyentry.common.worker;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutionException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;

import timber.log.Timber;

/**
 * Base for tasks run by a service. Each lifecycle call stores the state in taskStatus and sends a
 * Message to the service. The Message carries an event code and the task id as arg1.
 */
public abstract class WorkerTask implements Runnable {

	private static final String TAG = WorkerTask.class.getSimpleName();

	/**
	 * These constants are the values read from getStatus. They are separate from the event codes
	 * passed to sendMessage.
	 */
	public class Status {
		public static final int RUNNING = 111;
		public static final int COMPLETED = 222;
		public static final int ERROR = 333;
		public static final int CANCELLED = 555;

		public int status;
		public int workerTaskId;
		public Exception exception;
	}

	protected NotificationManager notificationManager;
	protected NotificationProgressManager notificationProgressManager;
	protected NotificationCompat.Builder mBuilder;

	private Messenger messenger;

	private Status taskStatus = new Status();
	protected Context appContext;
	private int max;
	private WorkerTaskNotificationManager workerTaskNotificationManager;

	/**
	 * Used to create a messenger to communicate between service and task. Just
	 * used internal.
	 */
	public void setMessenger(Messenger messenger) {
		this.messenger = messenger;
	}

	/**
	 * Should be called in the run method whenever the entire task was
	 * successfully completed.
	 */
	protected final void onFinish(int workerTaskId) {
		// Save current state internally
		taskStatus.status = Status.COMPLETED;
		taskStatus.workerTaskId = workerTaskId;

		// Inform the service that we are done
		sendMessage(WorkerService.MSG_TASK_FINISHED, workerTaskId);
	}

	/**
	 * Should be called in the run method whenever the task is about to get
	 * started.
	 */
	protected final void onStart(int workerTaskId) {
		// Save current state internally
		taskStatus.status = Status.RUNNING;
		taskStatus.workerTaskId = workerTaskId;

		// Inform the service that we start now
		sendMessage(WorkerService.MSG_TASK_STARTED, workerTaskId);
	}

	/**
	 * Should be called in the run method whenever the task was cancelled.
	 */
	protected final void onCancelTask(int workerTaskId) {
		// Save current state internally
		taskStatus.status = Status.CANCELLED;
		taskStatus.workerTaskId = workerTaskId;

		// Inform the service that we have stopped
		sendMessage(WorkerService.MSG_TASK_CANCELED, workerTaskId);
	}

	/**
	 * Should be called in the run method whenever an error occurred during
	 * task's execution.
	 */
	protected final void onError(int workerTaskId, Exception ex) {
		// Save current state internally
		taskStatus.status = Status.ERROR;
		taskStatus.workerTaskId = workerTaskId;
		taskStatus.exception = ex;

		Timber.e(ex, "Task Error");

		// Only an ExecutionException caused by a VolleyError is rewrapped, as a 500
		// HttpServerErrorException carrying the response body when there is one. taskStatus keeps
		// the original exception.
		if (ex instanceof ExecutionException) {
			if (ex.getCause() instanceof VolleyError) {
				VolleyError ex2 = (VolleyError) ex.getCause();
				ex = new HttpServerErrorException(
						HttpStatus.INTERNAL_SERVER_ERROR, ex2.getMessage(),
						ex2.networkResponse != null ? ex2.networkResponse.data : null,
						Charset.defaultCharset());
			}
		}

		// Inform the service about the problem
		sendMessage(WorkerService.MSG_TASK_ERROR, workerTaskId, ex);
	}

	/**
	 * Should be called in the run method whenever there is a status update for
	 * the task.
	 */
	protected void onStatus() {
		// Send the last status to the service
		Status s = getStatus();
		if (s != null) {
			sendMessage(WorkerService.MSG_TASK_STATUS, s.workerTaskId, s);
		}
	}

	/**
	 * setMessenger must be called before any lifecycle call. A RemoteException is only logged, so
	 * the event is lost and the task keeps running.
	 */
	private void sendMessage(int msg, int workerTaskId, Object obj) {
		Message msgObj = Message.obtain(null, msg, workerTaskId, 0, obj);
		try {
			messenger.send(msgObj);
		} catch (RemoteException e) {
			Timber.d("Task Error %s", e.getMessage());
			e.printStackTrace();
		}
	}

	private void sendMessage(int msg, int workerTaskId) {
		Message msgObj = Message.obtain(null, msg, workerTaskId, 0);
		try {
			messenger.send(msgObj);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For progress events, arg2 carries max and obj carries the current value as an Integer.
	 */
	protected void sendMessage(int msg, int workerTaskId, int max, int current) {
		Message msgObj = Message.obtain(null, msg, workerTaskId, max,
				Integer.valueOf(current));
		try {
			messenger.send(msgObj);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before any progress method, because they use the notification manager created
	 * here.
	 */
	public void setContext(Context context) {
		this.appContext = context.getApplicationContext();
		this.workerTaskNotificationManager = new WorkerTaskNotificationManager(
				context);
	}

	/**
	 * Throws instead of returning null, so a task run without setContext fails on first use.
	 */
	protected Context getApplicationContext() {
		if (appContext == null)
			throw new RuntimeException(
					"ApplicationContext is null! "
							+ this.getClass().getSimpleName()
							+ " needs a valid ApplicationContext to run.");
		return appContext;
	}

	/**
	 * Counts progress and mirrors it to the builder if one is given. Without a builder, only the
	 * counter changes.
	 */
	protected class NotificationProgressManager {
		protected NotificationCompat.Builder mBuilder;
		private int mCurrentProgress = 0;
		private int mMax;

		public NotificationProgressManager(int max, NotificationCompat.Builder builder) {
			this.mMax = max;
			this.mBuilder = builder;
		}

		public NotificationProgressManager(int max) {
			this.mMax = max;
		}

		/**
		 * Adds one per call. For example, with max 10, three calls show 3 of 10.
		 */
		public void update() {
			mCurrentProgress++;
			if (mBuilder != null) {
				mBuilder.setProgress(mMax, mCurrentProgress, false);
			}
		}

		public void update(int current) {
			mCurrentProgress = current;
			if (mBuilder != null) {
				mBuilder.setProgress(mMax, mCurrentProgress, false);
			}
		}
	}

	/**
	 * max is stored so completeProgress can later report current equal to max.
	 */
	protected void startProgress(int workerTaskId, int max) {
		this.max = max;
		sendMessage(WorkerService.MSG_TASK_UPDATE_PROGRESS, workerTaskId, max,
				0);
		this.workerTaskNotificationManager.startNotification(max);
	}

	protected void updateProgress(int workerTaskId, int max, int current) {
		this.max = max;
		sendMessage(WorkerService.MSG_TASK_UPDATE_PROGRESS, workerTaskId, max,
				current);
		this.workerTaskNotificationManager.updateNotification(current);

	}

	/**
	 * Sends max as both bound and value, e.g. 40 of 40. The notification is then cancelled.
	 */
	protected void completeProgress(int workerTaskId) {
		int max = this.max;
		sendMessage(WorkerService.MSG_TASK_UPDATE_PROGRESS, workerTaskId, max,
				max);
		this.workerTaskNotificationManager.completeProgress();
	}

	protected void removeProgress() {
		this.workerTaskNotificationManager.removeProgress();
	}

	public Status getStatus() {
		if (this.taskStatus != null) {
			return this.taskStatus;
		}
		return null;
	}

	/**
	 * notificationManager is only set by subclasses. Without it, nothing is removed here.
	 */
	@Override
	public void finalize() {
		if (notificationManager != null && appContext != null) {
			removeProgress();
		}
	}
}
