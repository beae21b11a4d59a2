/*
 * Starts a background load whenever the loader is started, and cancels any load in progress when
 * it is stopped.
 */
package com.renbezo.easyentry.common.loaders

import android.content.AsyncTaskLoader
import android.content.Context

/**
 * Abstract [AsyncTaskLoader].
 */
abstract class BaseLoader<T>(context: Context) : AsyncTaskLoader<T>(context) {

    override fun onStartLoading() {
        if (isStarted) {
            forceLoad()
        }
    }

    override fun onStopLoading() {
        cancelLoad()
    }

}
