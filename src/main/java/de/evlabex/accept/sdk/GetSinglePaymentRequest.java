/*
 * Loads one payment by transaction id and parses the body into a Payment; several such requests
 * may run in parallel.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one payment (GET payments/{id}.json).
 */
class GetSinglePaymentRequest extends CustomRequest<Payment> {

    private final String transactionId;

    GetSinglePaymentRequest(String transactionId) {
        super(RequestType.GET, RequestCollisionPolicy.PARALLEL);
        this.transactionId = transactionId;
        addGETParam(RequestParam.AUTH_TOKEN);
    }

    @Override
    protected Payment parseResponse(String responseBody) throws JSONException, ParseException {
        return new Payment(new JSONObject(responseBody));
    }

    @Override
    protected String getURI() {
        // The id goes into the path as given, without encoding.
        return "payments/" + transactionId + ".json";
    }
}
