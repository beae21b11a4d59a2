/*
 * Sends a RequestPayment as a cash booking to payments.json and parses the answer into a Payment,
 * passing any backend error to fail and storing the new transaction id in AcceptSDK.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a cash payment (POST payments.json, transaction type CASH_PAYMENT).
 */
class PostCashPayment extends CustomRequest<Payment> {

    private final RequestPayment payment;

    PostCashPayment(RequestPayment payment) {
        super(RequestType.POST, RequestCollisionPolicy.CANCEL_OLD);
        addGETParam(RequestParam.AUTH_TOKEN);
        this.payment = payment;
        // Set before getFormEntity so the form carries CASH_PAYMENT. This changes the caller's
        // RequestPayment, so reusing that object later keeps the cash type.
        payment.setTransactionType(AcceptSDK.TransactionType.CASH_PAYMENT);
        setPostEntity(payment.getFormEntity());
    }

    @Override
    protected Payment parseResponse(String responseBody) throws JSONException, ParseException {
        // A malformed body throws JSONException here, before any error check.
        JSONObject json = new JSONObject(responseBody);
        Payment result = new Payment(json);
        getApiResult().parsePaymentErrors(json);
        if (getApiResult().getApiErrorResponse().hasErrors()) {
            fail(ApiResult.Fail.EvlabexError, getApiResult().getApiErrorResponse().getMessage());
        }
        AcceptSDK.setLastTransactionID(result.getTransactionId());
        return result;
    }

    @Override
    protected String getURI() {
        return "payments.json";
    }
}
