/*
 * Calls a payment-finalizing URI supplied by the caller with the HTTP method it names and returns
 * the PurchaseResponse or an ErrorManager. getFinalizeUri adds the session api key and the stored
 * payment, event and type values to that URI. loadInBackground picks the request variant from the
 * method. Errors of any kind are converted with ErrorManager.fromV3.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.responses.PurchaseResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.ServiceURLs;
import com.renbezo.easyentry.common.queries.SessionManager;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;

public class GenericNextUriPurchaseObjectLoader extends AsyncTaskLoader<Object> {

    private final String method;
    private final Long paymentId;
    private final Long eventId;
    private final String uri;
    private final String paymentType;

    public GenericNextUriPurchaseObjectLoader(Context context, Long paymentId, Long eventId, String url, String method, String paymentType) {
        super(context);
        this.paymentId = paymentId;
        this.eventId = eventId;
        this.uri = url;
        // A null or empty method falls back to put.
        this.method = TextUtils.isEmpty(method) ? "put" : method;
        this.paymentType = paymentType;
        onContentChanged();
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // startLoading marks the loader as started before calling this method, so the check holds
        // on every start and each start forces a fresh load.
        if (isStarted()) {
            // This is the first load after the loader's creation or a
            // configuration change occurred.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public Object loadInBackground() {
        if (!NetworkUtils.deviceIsOnline(getContext())) {
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);
        }

        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();

        try {
            final PurchaseResponse response;
            // Method names match regardless of case. put sends request code 2 and post sends code
            // 1, while get uses the overload that takes no code.
            if("put".equalsIgnoreCase(method)) {
                response = RequestUtil.Companion.createRequest(getContext(), 2, getFinalizeUri(currentSession), PurchaseResponse.class);
            } else if("post".equalsIgnoreCase(method)) {
                response = RequestUtil.Companion.createRequest(getContext(), 1, getFinalizeUri(currentSession), PurchaseResponse.class);
            } else if("get".equalsIgnoreCase(method)) {
                response = RequestUtil.Companion.createRequest(getContext(), getFinalizeUri(currentSession), PurchaseResponse.class);
            } else {
                // Any other method raises an exception, which the catch below turns into an error
                // result.
                throw new NoSuchMethodException("Can not handle this method for FinalizePaymentCall: " + method);
            }

            // An unsuccessful response is thrown so that fromV3 converts it like any other
            // failure.
            if (response.success == null || !response.success) {
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, response.toString());
            }
            //no errors?
            if (response.summary == null) {
                // A success without a summary is reported as OBJECT_NOT_FOUND.
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);
            }

            //at this point everything is fine.
            response.paymentType = paymentType;
            return response;
        } catch (Exception e) {
            return ErrorManager.fromV3(e);
        }
    }

    private String getFinalizeUri(final CurrentSession currentSession) {
        return uri != null && !uri.startsWith("http") ? ServiceURLs.BASE_URL_V2 : uri + "?apikey=" + currentSession.apiKeyKey + "&paymentId="+paymentId +"&eventId="+eventId + "&paymentType="+paymentType;
    }

}
