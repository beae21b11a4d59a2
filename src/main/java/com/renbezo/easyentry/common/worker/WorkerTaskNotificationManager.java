/*
 * Drives a single progress notification posted under one fixed id, with title, text and icon set
 * once on a shared builder. startNotification stores the maximum that updateNotification and
 * completeProgress reuse, so it must run first or the bar keeps a maximum of 0. completeProgress
 * shows a full bar and then cancels it at once.
 */
package com.renbezo.easyentry.common.worker;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.renbezo.easyentry.R;

public class WorkerTaskNotificationManager {

	/**
	 * Every instance and the static removeProgress share this id, so each notify replaces the
	 * previous notification and either cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 1;
	private final NotificationCompat.Builder mBuilder;
	private final NotificationManager mNotifyManager;
	private int max = 0;
   
    public static void removeProgress(Context context) {
    	final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
    	mNotifyManager.cancel(NOTIFICATION_ID);
    }
	public WorkerTaskNotificationManager(Context context) {
		mNotifyManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
	    mBuilder = new NotificationCompat.Builder(context);
	    mBuilder.setContentTitle(context.getText(R.string.notification_title))
	                   .setContentText(context.getText(R.string.notification_text))
	                   .setSmallIcon(R.anim.ic_sync);
	}
	
	public void startNotification(int max) {
		this.max = max;
		mBuilder.setProgress(max, 0, false);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	public void updateNotification(int current) {
		mBuilder.setProgress(max, current, false);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	public void completeProgress() {
		this.mBuilder.setProgress(max, max, false);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
		mNotifyManager.cancel(NOTIFICATION_ID);
	}
	
    public void removeProgress() {
    	mNotifyManager.cancel(NOTIFICATION_ID);
    }
}
