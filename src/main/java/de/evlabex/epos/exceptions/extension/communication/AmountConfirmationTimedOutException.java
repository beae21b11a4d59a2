/*
 * Marks a timeout while waiting for an amount confirmation; it reuses its parent's timeout message
 * and differs only by type, so callers can catch it on its own.
 */
package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.extension.EposPublicExtension;

/**
 * This exception is thrown when device doesn't respond.
 */
public class AmountConfirmationTimedOutException extends CommunicationTimeoutException {
    public AmountConfirmationTimedOutException(EposPublicExtension extension, Object... messageArgs) {
        super(extension, messageArgs);
    }

    public AmountConfirmationTimedOutException(EposPublicExtension extension, Throwable cause, Object... messageArgs) {
        super(extension, cause, messageArgs);
    }
}
