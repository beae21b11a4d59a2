/*
 * Sends a PUT to capture the given transaction and parses the answer into a Payment. Unlike the
 * booking requests, it neither reads backend errors into the ApiResult nor updates AcceptSDK's
 * last transaction id.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures an authorised payment (PUT payments/{id}/capture.json).
 */
class PutTransactionCaptureRequest extends CustomRequest<Payment> {

    private final String transactionId;

    PutTransactionCaptureRequest(String transactionId) {
        super(RequestType.PUT, RequestCollisionPolicy.CANCEL_OLD);
        this.transactionId = transactionId;
        addGETParam(RequestParam.AUTH_TOKEN);
    }

    @Override
    protected Payment parseResponse(String responseBody) throws JSONException, ParseException {
        // A malformed body throws JSONException.
        return new Payment(new JSONObject(responseBody));
    }

    @Override
    protected String getURI() {
        return "payments/" + transactionId + "/capture.json";
    }
}
