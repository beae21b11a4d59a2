/*
 * Completes the last transaction with a PUT to "payments/<last transaction ID>.json". The
 * constructor adds the auth token as a URL parameter and builds the multipart body from the SDK's
 * current cryptogram and signature state. parseResponse maps the reply to an AcceptTransaction and
 * records any payment errors. The body is built once, in the constructor, so changes to AcceptSDK
 * state after construction do not reach the request.
 */
package de.evlabex.accept.sdk;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.evlabex.accept.sdk.backend.AcceptTransaction;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

class PostTransactionCompletionRequest extends CustomRequest<AcceptTransaction> {

    PostTransactionCompletionRequest() {
        super(CustomRequest.RequestType.PUT, RequestCollisionPolicy.CANCEL_OLD, false);
        addGETParam(RequestParam.AUTH_TOKEN);
        setPostEntity(getTransactionUpdateFormEntity());
    }

    /**
     * The response is parsed twice. Jackson maps it to the returned transaction, and a separate
     * JSONObject pass feeds parsePaymentErrors. A Jackson mapping failure is rethrown as
     * JSONException. When payment errors are found, the request is failed with IllegalArguments,
     * but the mapped transaction is still returned to the caller.
     */
    @Override
    protected AcceptTransaction parseResponse(String response) throws JSONException {

        AcceptTransaction acceptTransaction = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            acceptTransaction = mapper.readValue(response, AcceptTransaction.class);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }

        JSONObject responseJSON = new JSONObject(response);
        getApiResult().parsePaymentErrors(responseJSON);

        if (getApiResult().getApiErrorResponse().hasErrors()) {
            fail(ApiResult.Fail.IllegalArguments, null);
            return acceptTransaction;
        }

        return acceptTransaction;
    }

    @Override
    protected void preExecuteRequest() {

    }

    @Override
    protected String getURI() {
        return "payments/" + AcceptSDK.getLastTransactionID() + ".json";
    }

    /**
     * Parts are added only when they apply. The certificate goes in only if the cryptogram is
     * non-empty. A PNG part named "signature.png" goes in only when the transaction is certified
     * by signature and signature bytes exist. "payment[expects_tc]" is always sent as "0".
     */
    private MultipartEntity getTransactionUpdateFormEntity() {
        MultipartEntity requestEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            String cryptogram = AcceptSDK.getLastApplicationCryptogram();

            if (!TextUtils.isEmpty(cryptogram)) {
                // add transaction certificate
                requestEntity.addPart("payment[cnp_transaction_certificate]", new StringBody(cryptogram));
            }

            // add not expecting TC
            requestEntity.addPart("payment[expects_tc]", new StringBody("0"));

            // optionally attach signature picture
            if (AcceptSDK.isCurrentTransactionCertifiedWithSignature()) {
                byte[] signatureBytes = AcceptSDK.getSignatureBytes();
                if (signatureBytes != null) {
                    L.e(this, "SIGNATURE INCLUDED");
                    ByteArrayBody bab = new ByteArrayBody(signatureBytes, "image/png", "signature.png");
                    requestEntity.addPart(RequestPayment.payBracket("signature"), bab);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // On this failure the entity built so far is still returned, so any parts that had not
            // been added yet are absent from the upload.
            L.e(AcceptSDK.TAG, "Unsupported encoding while uploading a payment", e);
        }

        return requestEntity;
    }

}
