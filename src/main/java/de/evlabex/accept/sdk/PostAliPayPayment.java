/*
 * Builds a POST to payments.json from a RequestPayment marked ALIPAY_PAYMENT and turns the JSON
 * answer into a Payment. The constructor fixes the form once. parseResponse reads backend errors
 * into the ApiResult, hands them to fail, and records the transaction id in AcceptSDK.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books an Alipay payment (POST payments.json, transaction type ALIPAY_PAYMENT, with the customer code).
 */
class PostAliPayPayment extends CustomRequest<Payment> {

    private final RequestPayment payment;

    PostAliPayPayment(RequestPayment payment) {
        super(RequestType.POST, RequestCollisionPolicy.CANCEL_OLD);
        addGETParam(RequestParam.AUTH_TOKEN);
        this.payment = payment;
        // Must come before getFormEntity, which writes payment[transaction_type]. The type also
        // stays set on the caller's RequestPayment afterwards.
        payment.setTransactionType(AcceptSDK.TransactionType.ALIPAY_PAYMENT);
        setPostEntity(payment.getFormEntity());
    }

    @Override
    protected Payment parseResponse(String responseBody) throws JSONException, ParseException {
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
