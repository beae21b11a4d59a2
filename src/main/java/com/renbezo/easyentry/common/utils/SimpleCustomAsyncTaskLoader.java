package com.renbezo.easyentry.common.utils;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * AsyncTaskLoader base that keeps its last result: a start delivers the kept result at once and
 * loads again only when there is none or the content changed. Subclasses supply loadInBackground.
 */
public abstract class SimpleCustomAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    private T data;

    protected SimpleCustomAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
