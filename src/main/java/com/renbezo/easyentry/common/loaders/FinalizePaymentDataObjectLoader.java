/*
 * Finalizes a payment on the server and returns the PurchaseResponse, tagged with the payment
 * type, or an ErrorManager that says why it failed. The URL is built from the stored payment id,
 * type and event id plus the current session's api key. An optional payment status is appended as
 * an extra query parameter. Being offline, an unsuccessful response and a response without a
 * summary all end as error objects rather than exceptions.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.Context;

import com.renbezo.easyentry.appmodules.purchase.BasePurchaseLoader;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.responses.PurchaseResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;

public class FinalizePaymentDataObjectLoader extends BasePurchaseLoader {

    private final Long paymentId;
    private final Long eventId;
    private final String paymentType;
    private final String paymentStatus;

    public FinalizePaymentDataObjectLoader(Context context, Long paymentId, Long eventId, final String eventIdKey, final String apiKeyKey, final String paymentType, final String paymentStatus) {
        super(context);
        this.paymentId = paymentId;
        this.eventId = eventId;
        this.paymentType = paymentType;
        this.paymentStatus = paymentStatus;
        onContentChanged();
    }

    @Override
    public Object loadInBackground() {
        if (!NetworkUtils.deviceIsOnline(getContext())) {
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);
        }

        // The session's api key is what goes into the finalize URL built below.
        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();

        try {
            // Empty when no status is given; for example, status "PAID" appends
            // "&paymentStatus=PAID" to the URL that finalizePayment returns.
            final String paymentStatusString = paymentStatus == null ? "" : "&paymentStatus=" + paymentStatus;
            final String lookupURL = URL.Companion.finalizePayment(paymentId, paymentType, eventId, currentSession.apiKeyKey) + paymentStatusString;
            final PurchaseResponse response = RequestUtil.Companion.createRequest(getContext(), 2, lookupURL, PurchaseResponse.class);


            // An unsuccessful response is thrown as a server error so parseError handles it along
            // with the other exceptions.
            if (response.success == null || !response.success) {
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, response.toString());
            }
            //no errors?
            if (response.summary == null) {
                // A successful call that carries no summary is reported as OBJECT_NOT_FOUND.
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);
            }

            //at this point everything is fine.
            response.paymentType = paymentType;
            // The requested payment type was copied onto the response just above, so the caller
            // can tell which type was finalized.
            return response;
        } catch (Exception e) {
            return parseError(e);
        }
    }

}
