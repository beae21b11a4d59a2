/*
 * Asks the server to extend a payment's timeout and returns either the ExtendTimeOutResponse or an
 * ErrorManager as the loader result. The constructor only stores the payment id, api key and
 * extension. loadInBackground builds the URL from them, sends the request and turns each failure
 * into an error object instead of throwing.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.Context;

import com.renbezo.easyentry.appmodules.purchase.BasePurchaseLoader;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.responses.ExtendTimeOutResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;

public class ExtendTimeOutObjectLoader extends BasePurchaseLoader {

    private final Long paymentId;
    private final String apiKeyKey;
    private final Long extendTime;

    public ExtendTimeOutObjectLoader(Context context, Long paymentId, String apiKeyKey, Long extendTime) {
        super(context);
        this.paymentId = paymentId;
        this.apiKeyKey = apiKeyKey;
        this.extendTime = extendTime;
        // Marks the content as changed, so the first start already has a pending change to act on.
        onContentChanged();
    }

    @Override
    public Object loadInBackground() {
        if (!NetworkUtils.deviceIsOnline(getContext())) {
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);
        }
        try {
            final String lookupURL = URL.Companion.extendTimeout(paymentId, extendTime, apiKeyKey);
            final ExtendTimeOutResponse response = RequestUtil.Companion.createRequest(getContext(), 1, lookupURL, ExtendTimeOutResponse.class);


            // A missing or false success flag becomes a server error, so the catch below sends it
            // through parseError like a network failure.
            if (response.success == null || !response.success) {
                throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, response.toString());
            }
            //no errors?
            if(response.timeout == null) {
                // A successful response without a timeout value is reported as OBJECT_NOT_FOUND
                // instead of being returned.
                return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);
            }

            //at this point everything is fine.
            return response;
        } catch (Exception e) {
            return parseError(e);
        }
    }
}
