package de.evlabex.accept.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads named values from the backend (GET data.json?names=a,b), e.g. the card-recognition patterns:
 * {"a": "...", "b": "..."}. With no names it only keeps the session alive.
 */
class GetDataRequest extends CustomRequest<HashMap<String, String>> {

    GetDataRequest(String[] names) {
        super(RequestType.GET, RequestCollisionPolicy.PARALLEL);
        addGETParam(RequestParam.AUTH_TOKEN);
        if (names != null && names.length > 0) {
            addGETParam("names", TextUtils.join(",", names));
        }
    }

    @Override
    protected HashMap<String, String> parseResponse(String responseBody) throws JSONException {
        JSONObject json = new JSONObject(responseBody);
        HashMap<String, String> data = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            data.put(key, json.optString(key));
        }
        AcceptSDK.refreshSession(null);
        return data;
    }

    @Override
    protected String getURI() {
        return "data.json";
    }
}
