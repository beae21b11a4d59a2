package com.renbezo.easyentry.appmodules.statistics.logic;

import android.content.Context;
import android.util.Log;

import com.renbezo.easyentry.common.utils.SimpleCustomAsyncTaskLoader;

/**
 * AsynTaskLoader that allows to cancel the loading even in the process of doing so,
 * takes 'mode' as parameter to look for 3 different datasets
 */
public class JsonAsyncTaskLoader extends SimpleCustomAsyncTaskLoader<String> {


    private final Context context;
    /**
     * Selects the dataset in JsonLoader.getJsonString: 1 general, 2 by hour, 3 by category, and
     * any other value yields null.
     */
    public int mode;
    /**
     * Used only in log messages.
     */
    public String url;

    public JsonAsyncTaskLoader(Context context, int mode, String url) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.url = url;

    }

    @Override
    public String loadInBackground() {
        Log.v("Async", "JsonAsyncTaskLoader loadInBackground" + url);
        return JsonLoader.getInstance(context).getJsonString(mode);
    }

    @Override
    public boolean cancelLoad() {
        Log.v("Async", "JsonAsyncTaskLoader cancelLoad " + url);
        // Sets this mode's cancel flag in the shared singleton, so its running computation returns
        // null at its next check.
        JsonLoader.getInstance(context).cancelComputation(mode);
        return super.cancelLoad();
    }

    @Override
    public void onCanceled(String data) {
        Log.v("Async", "JsonAsyncTaskLoader onCanceled" + data + " " + url);
        super.onCanceled(data);
    }
}
