/*
 * Refund request that turns a successful HTTP answer into either the refunded Payment or a
 * RefundRejected failure. Requests of this class still running are cancelled when a new one
 * starts.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refunds a payment (GET payments/{id}/refund.json) and answers the refunded Payment; a refund the backend
 * refuses ends as RefundRejected.
 */
class GetRefundPayment extends CustomRequest<Object> {

    private final String transactionId;

    GetRefundPayment(String transactionId) {
        super(RequestType.GET, RequestCollisionPolicy.CANCEL_OLD);
        this.transactionId = transactionId;
        addGETParam(RequestParam.AUTH_TOKEN);
    }

    @Override
    protected Object parseResponse(String responseBody) throws JSONException, ParseException {
        JSONObject json = new JSONObject(responseBody);
        // A 200 or 201 answer can still carry payment errors; checking them here turns it into
        // RefundRejected with a null result.
        getApiResult().parsePaymentErrors(json);
        if (getApiResult().getApiErrorResponse().hasErrors()) {
            fail(ApiResult.Fail.RefundRejected, getApiResult().getApiErrorResponse().getMessage());
            return null;
        }
        return new Payment(json);
    }

    @Override
    protected String getURI() {
        return "payments/" + transactionId + "/refund.json";
    }
}
