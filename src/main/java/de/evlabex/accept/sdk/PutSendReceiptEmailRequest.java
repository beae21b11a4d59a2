/*
 * Asks the backend to e-mail the receipt of the given transaction. The address travels as a query
 * parameter next to the token, and the answer body is handed back unparsed.
 */
package de.evlabex.accept.sdk;

import org.json.JSONException;

/**
 * Sends the receipt of a payment by e-mail (PUT payments/{id}/send_receipt.json?email=...).
 */
class PutSendReceiptEmailRequest extends CustomRequest<Object> {

    private final String transactionId;

    PutSendReceiptEmailRequest(String transactionId, String email) {
        super(RequestType.PUT, RequestCollisionPolicy.CANCEL_OLD);
        this.transactionId = transactionId;
        addGETParam(RequestParam.AUTH_TOKEN);
        addGETParam("email", email);
    }

    @Override
    protected Object parseResponse(String responseBody) throws JSONException {
        return responseBody;
    }

    @Override
    protected String getURI() {
        // The id is inserted into the path as given.
        return "payments/" + transactionId + "/send_receipt.json";
    }
}
