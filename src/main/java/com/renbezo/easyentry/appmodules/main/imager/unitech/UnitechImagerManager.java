/*
 * Bridges the Unitech scan service's broadcasts to the listener. start turns scan-to-key off and
 * registers for data broadcasts, stop unregisters and turns scan-to-key back on. The started flag
 * turns repeated start or stop calls into no-ops, so the receiver is registered once and
 * unregistered only when registered.
 */
package com.renbezo.easyentry.appmodules.main.imager.unitech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.renbezo.easyentry.appmodules.main.imager.ImagerManager;

/**
 * Imager of Unitech devices. Their scan service broadcasts every code it reads; while started,
 * the service is told to send codes as broadcasts rather than as typed keys.
 */
public class UnitechImagerManager extends ImagerManager {

    static final String ACTION_DATA = "unitech.scanservice.data";
    static final String EXTRA_TEXT = "text";
    static final String ACTION_SCAN2KEY = "unitech.scanservice.scan2key_setting";
    static final String EXTRA_SCAN2KEY = "scan2key";

    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(EXTRA_TEXT);
            // Missing or empty text is dropped; codes reach the listener with surrounding
            // whitespace trimmed.
            if (!TextUtils.isEmpty(code) && listener != null)
                listener.onReceiverData(code.trim());
        }
    };

    public UnitechImagerManager(Context context, OnReceiverListener listener) {
        super(context, listener);
    }

    @Override
    public void start() {
        if (started) return;
        // Scan-to-key goes off before registering, so codes arrive as broadcasts rather than typed
        // keys.
        setScanToKey(false);
        register(receiver, new IntentFilter(ACTION_DATA));
        started = true;
    }

    @Override
    public void stop() {
        if (!started) return;
        context.unregisterReceiver(receiver);
        // Restores key output once this manager no longer listens.
        setScanToKey(true);
        started = false;
    }

    private void setScanToKey(boolean enabled) {
        context.sendBroadcast(new Intent(ACTION_SCAN2KEY).putExtra(EXTRA_SCAN2KEY, enabled));
    }
}
