package de.evlabex.accept.sdk;

/**
 * Thrown when the SDK is used before init; the message is a string resource.
 */
public class UninitializedSDK extends IllegalStateException {

    private final int messageResId;

    public UninitializedSDK(int messageResId) {
        super("AcceptSDK is not initialized (message resource " + messageResId + ")");
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
