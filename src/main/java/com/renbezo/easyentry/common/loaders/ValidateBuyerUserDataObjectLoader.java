/*
 * Posts the buyer's user data to the server for validation against one payment and event and
 * returns the PurchaseResponse when the server reports success and includes a summary. Offline
 * state, a false success flag and a missing summary each end in an ErrorManager. Start and stop
 * behaviour is inherited from BasePurchaseLoader.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.Context;

import com.renbezo.easyentry.appmodules.purchase.BasePurchaseLoader;
import com.renbezo.easyentry.appmodules.purchase.data.Content;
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

public class ValidateBuyerUserDataObjectLoader extends BasePurchaseLoader {

    /**
     * Sent as the request body; the payment and event ids only go into the URL.
     */
    private final Content body;
    private final Long paymentId;
    private final Long eventId;

    public ValidateBuyerUserDataObjectLoader(Context context, Content body, Long paymentId, Long eventId) {
        super(context);
        this.body = body;
        this.paymentId = paymentId;
        this.eventId = eventId;
        onContentChanged(); // force callback
    }

    @Override
    public Object loadInBackground() {
        if (!NetworkUtils.deviceIsOnline(getContext()))
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);

        CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();

        try {
            // The call passes 2 as its second argument, as the ticket data validation does,
            // alongside the URL, the response type and the body.
            PurchaseResponse validateBuyerUserData = RequestUtil.Companion.createRequest(getContext(),
                    2,
                    URL.Companion.validateBuyerData(paymentId, eventId, currentSession.apiKeyKey),
                    PurchaseResponse.class,
                    body);

            // A missing or false success flag is rethrown as a 500 so parseError maps server-side
            // rejection like any other failure.
            if ((validateBuyerUserData.success == null || !validateBuyerUserData.success))
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, validateBuyerUserData.toString());

            // A successful response without a summary is reported as not found.
            if (validateBuyerUserData.summary == null)
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);

            return validateBuyerUserData;

        } catch (Exception exception) {
            return parseError(exception);
        }
    }

}
