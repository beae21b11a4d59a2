package com.renbezo.easyentry.appmodules.main.imager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * A hardware barcode imager that hands each scanned code to its listener. Codes are delivered
 * between start() and stop().
 */
public abstract class ImagerManager {

    public interface OnReceiverListener {
        void onReceiverData(String code);
    }

    protected final Context context;
    protected final OnReceiverListener listener;

    protected ImagerManager(Context context, OnReceiverListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();

    /** Registers a receiver for the imager's broadcasts, which come from another app. */
    protected void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }
}
