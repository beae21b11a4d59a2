/*
 * Wraps LocalBroadcastManager so sync code can tell in-process receivers that stored content
 * changed. Receivers register for the "sync-updated-content" action, and sendMessage broadcasts an
 * intent with that same action and a fixed "message" extra. Each method logs an error and does
 * nothing when the context is null.
 */
package com.renbezo.easyentry.appmodules.main.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * BroadcastReceiver helper. Helps to send messages.
 */
public class SyncChangesLocalBroadcasterHelper {

    /**
     * The filter action must match the action string built in sendMessage, or the receiver is
     * never called.
     */
    public static void registerReceiver(BroadcastReceiver receiver, Context context) {
        if (context == null) {
            Log.e(SyncChangesLocalBroadcasterHelper.class.getSimpleName(), "Context is null. could not register anything!");
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("sync-updated-content"));
    }

    /**
     * Pass the same receiver instance that was registered; a null context leaves it registered.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver, Context context) {
        if (context == null) {
            Log.e(SyncChangesLocalBroadcasterHelper.class.getSimpleName(), "Context is null. could not unregister anything!");
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendMessage(Context context) {
        if (context == null) {
            Log.e(SyncChangesLocalBroadcasterHelper.class.getSimpleName(), "Context is null. could not send anything!");
            return;
        }
        // Every registered receiver gets this intent, whatever the extra says.
        Intent intent = new Intent("sync-updated-content");
        intent.putExtra("message", "Content was updated!");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
