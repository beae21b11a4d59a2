package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverses a payment (GET payments/{id}/reverse.json) and answers the reversed Payment; a reversal the backend
 * refuses ends as ReverseRejected.
 */
class GetReversePayment extends CustomRequest<Object> {

    private final String transactionId;

    /**
     * @param withReason      whether the reason is sent
     * @param osPaymentMethod the payment method of the original payment, sent when given
     */
    GetReversePayment(String transactionId, String reason, boolean withReason, String osPaymentMethod) {
        super(RequestType.GET, RequestCollisionPolicy.CANCEL_OLD);
        this.transactionId = transactionId;
        addGETParam(RequestParam.AUTH_TOKEN);
        if (withReason) {
            addGETParam("reason", reason);
        }
        addGETParam("payment_method", osPaymentMethod);
    }

    @Override
    protected Object parseResponse(String responseBody) throws JSONException, ParseException {
        JSONObject json = new JSONObject(responseBody);
        getApiResult().parsePaymentErrors(json);
        if (getApiResult().getApiErrorResponse().hasErrors()) {
            fail(ApiResult.Fail.ReverseRejected, getApiResult().getApiErrorResponse().getMessage());
            return null;
        }
        return new Payment(json);
    }

    @Override
    protected String getURI() {
        return "payments/" + transactionId + "/reverse.json";
    }
}
