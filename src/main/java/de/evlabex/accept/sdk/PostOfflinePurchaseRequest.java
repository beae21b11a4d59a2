/*
 * Turns a RequestPayment with card data into a POST to payments.json flagged as offline. The
 * constructor builds the form once, adding the payment fields, then the card fields, then the
 * offline flag, so later changes to the payment are not sent. validateRequest still checks the
 * live payment when validation is on. parseResponse handles the answer like the other booking
 * requests: errors go to fail and the transaction id goes to AcceptSDK.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.Payment;

import java.text.ParseException;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a card payment the terminal approved offline (POST payments.json with payment[offline]=1 and the card data).
 */
class PostOfflinePurchaseRequest extends CustomRequest<Payment> {

    private final RequestPayment payment;

    private final boolean validateUserInput;

    PostOfflinePurchaseRequest(android.content.Context context, RequestPayment payment, boolean validateUserInput) {
        super(RequestType.POST, RequestCollisionPolicy.CANCEL_OLD);
        addGETParam(RequestParam.AUTH_TOKEN);
        this.payment = payment;
        this.validateUserInput = validateUserInput;
        MultipartEntity entity = payment.getFormEntity();
        PaymentRequestV3.decoratePaymentRequest(entity, payment.getCardDetails(),
                context.getResources().getBoolean(R.bool.use_cnp_raw_data));
        PaymentRequestV3.add(entity, RequestPayment.payBracket("offline"), "1");
        setPostEntity(entity);
    }

    /** With validation, an incomplete payment is not sent. */
    @Override
    protected ApiResult.Fail validateRequest() {
        if (validateUserInput) {
            ApiResult result = payment.validate();
            if (!result.isSuccess()) {
                // Maps the validation code to the Fail constant of the same name; Enum.valueOf
                // throws IllegalArgumentException if no such constant exists.
                return ApiResult.Fail.valueOf(result.getCode().name());
            }
        }
        return null;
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
