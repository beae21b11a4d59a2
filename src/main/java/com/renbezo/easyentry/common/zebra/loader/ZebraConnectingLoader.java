/*
 * Background loader whose loadInBackground does no work and returns null; only the same package or
 * subclasses can construct it.
 */
package com.renbezo.easyentry.common.zebra.loader;

import android.content.Context;

import com.renbezo.easyentry.common.utils.SimpleCustomAsyncTaskLoader;

public class ZebraConnectingLoader extends SimpleCustomAsyncTaskLoader<Void> {
    protected ZebraConnectingLoader(Context context) {
        super(context);
    }

    @Override
    public Void loadInBackground() {
        return null;
    }
}
