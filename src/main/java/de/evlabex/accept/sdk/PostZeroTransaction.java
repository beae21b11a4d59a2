/*
 * Posts a RequestPayment with its card data and payment[zero_amount]=1 to payments.json and parses
 * the answer into a Payment, reporting backend errors through fail and storing the transaction id
 * in AcceptSDK. The transaction type is not set here, so the payment's own type is sent, which is
 * CARD_PAYMENT unless it was changed.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a payment over 0 (POST payments.json with payment[zero_amount]=1), e.g. to check a card.
 */
class PostZeroTransaction extends CustomRequest<Payment> {

    private final RequestPayment payment;

    PostZeroTransaction(RequestPayment payment) {
        super(RequestType.POST, RequestCollisionPolicy.CANCEL_OLD);
        addGETParam(RequestParam.AUTH_TOKEN);
        this.payment = payment;
        MultipartEntity entity = payment.getFormEntity();
        // The raw-data flag is fixed to false here, unlike the offline request, which reads it
        // from a resource.
        PaymentRequestV3.decoratePaymentRequest(entity, payment.getCardDetails(), false);
        PaymentRequestV3.add(entity, RequestPayment.payBracket("zero_amount"), "1");
        setPostEntity(entity);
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
