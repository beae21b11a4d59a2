package de.evlabex.accept.sdk.extensions;

/**
 * An event AcceptSDK hands to its extensions: code 0 when the SDK starts with a session, 1 on logout.
 */
public class ExtensionEvent {

    public static final int SESSION_STARTED = 0;
    public static final int LOGGED_OUT = 1;

    private final int code;

    private ExtensionEvent(int code) {
        this.code = code;
    }

    public static ExtensionEvent withCode(int code) {
        return new ExtensionEvent(code);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ExtensionEvent{" + code + "}";
    }
}
