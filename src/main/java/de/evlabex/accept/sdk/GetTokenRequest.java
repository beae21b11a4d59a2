/*
 * Login request: posts the OAuth password-grant form, hands the returned token to AcceptSDK and
 * answers the raw JSON.
 */
package de.evlabex.accept.sdk;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in (POST token.json, OAuth password grant) and stores the session token: {"access_token", "expires_in"}.
 */
class GetTokenRequest extends CustomRequest<Object> {

    GetTokenRequest(String loginName, String password, String clientId, String clientSecret) {
        // No AUTH_TOKEN parameter is added, since this call obtains the token.
        super(RequestType.POST, RequestCollisionPolicy.CANCEL_OLD);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // add skips null values, so a null credential is simply absent from the form.
        PaymentRequestV3.add(entity, "grant_type", "password");
        PaymentRequestV3.add(entity, "username", loginName);
        PaymentRequestV3.add(entity, "password", password);
        PaymentRequestV3.add(entity, "client_id", clientId);
        PaymentRequestV3.add(entity, "client_secret", clientSecret);
        setPostEntity(entity);
    }

    @Override
    protected Object parseResponse(String responseBody) throws JSONException {
        JSONObject json = new JSONObject(responseBody);
        // getString throws when access_token is missing, which execute reports as Unexpected.
        String token = json.getString("access_token");
        // Null when the answer has no expires_in.
        Integer expiresIn = json.has("expires_in") ? json.getInt("expires_in") : null;
        AcceptSDK.setAccessToken(token, expiresIn);
        return json;
    }

    @Override
    protected String getURI() {
        return "token.json";
    }
}
