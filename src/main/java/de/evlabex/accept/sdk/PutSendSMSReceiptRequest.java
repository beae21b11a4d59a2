/*
 * Asks the backend to text the receipt of the given transaction to a phone number sent as a query
 * parameter. The answer body is handed back as it is, without parsing.
 */
package de.evlabex.accept.sdk;

import org.json.JSONException;

/**
 * Sends the receipt of a payment by SMS (PUT payments/{id}/send_sms_receipt.json?phone_number=...).
 */
class PutSendSMSReceiptRequest extends CustomRequest<Object> {

    private final String transactionId;

    PutSendSMSReceiptRequest(String transactionId, String phoneNumber) {
        super(RequestType.PUT, RequestCollisionPolicy.CANCEL_OLD);
        this.transactionId = transactionId;
        addGETParam(RequestParam.AUTH_TOKEN);
        addGETParam("phone_number", phoneNumber);
    }

    @Override
    protected Object parseResponse(String responseBody) throws JSONException {
        return responseBody;
    }

    @Override
    protected String getURI() {
        // The id is inserted into the path as given.
        return "payments/" + transactionId + "/send_sms_receipt.json";
    }
}
