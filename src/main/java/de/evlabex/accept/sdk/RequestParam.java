package de.evlabex.accept.sdk;

/**
 * Parameters EvlabexAPI fills in for a request from the session.
 */
public enum RequestParam {
    AUTH_TOKEN("access_token");

    private final String key;

    RequestParam(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
