package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.EMVConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the logged-in user (GET user.json) and prolongs the session. With parsing, the user and merchant data
 * are stored in the preferences (see Preferences.setUserData) and an "emv_config" object becomes the EMV
 * configuration.
 */
class GetUserRequest extends CustomRequest<Object> {

    private final boolean parse;

    GetUserRequest() {
        this(true);
    }

    GetUserRequest(boolean parse) {
        super(RequestType.GET, RequestCollisionPolicy.CANCEL_OLD);
        this.parse = parse;
        addGETParam(RequestParam.AUTH_TOKEN);
    }

    @Override
    protected Object parseResponse(String responseBody) throws JSONException {
        JSONObject json = new JSONObject(responseBody);
        JSONObject user = json.optJSONObject("user") != null ? json.optJSONObject("user") : json;
        if (parse) {
            new Preferences(AcceptSDK.getContext()).setUserData(user);
            JSONObject emvConfig = user.optJSONObject("emv_config");
            if (emvConfig != null) {
                AcceptSDK.setEMVConfig(EMVConfig.deserialize(emvConfig.toString()));
            }
        }
        AcceptSDK.refreshSession(null);
        return user;
    }

    @Override
    protected String getURI() {
        return "user.json";
    }
}
