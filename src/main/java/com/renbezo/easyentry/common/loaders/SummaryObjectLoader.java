/*
 * Fetches the summary for one payment id using the session's API key and returns the Summary, or
 * an ErrorManager when offline, empty or failing. It extends AsyncTaskLoader directly rather than
 * BasePurchaseLoader, so failures are converted by ErrorManager.fromV3 instead of parseError. Each
 * start forces a fresh load and each stop cancels it.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.renbezo.easyentry.appmodules.purchase.data.Summary;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;

public class SummaryObjectLoader extends AsyncTaskLoader<Object> {
    /**
     * Passed to the URL builder unchanged on every load.
     */
    private final Long paymentId;

    public SummaryObjectLoader(Context context, Long paymentId) {
        super(context);
        this.paymentId = paymentId;
        onContentChanged(); // force callback
    }

    @Override
    protected void onStartLoading() {
        // isStarted is true inside onStartLoading, so each start reloads instead of reusing a
        // previous summary.
        if (isStarted()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public Object loadInBackground() {
        if (!NetworkUtils.deviceIsOnline(getContext()))
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);

        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();

        try {
            // Summary is the response type itself, so there is no success flag to check; only a
            // null result is treated as an error.
            Summary summary = RequestUtil.Companion.createRequest(getContext().getApplicationContext(),
                    URL.Companion.summary(paymentId, currentSession.apiKeyKey),
                    Summary.class);

            if (summary == null)
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);

            return summary;
        } catch (Exception exception) {
            // All exceptions from the request go through fromV3, unlike the other loaders in this
            // package which use parseError.
            return ErrorManager.fromV3(exception);
        }
    }
}
