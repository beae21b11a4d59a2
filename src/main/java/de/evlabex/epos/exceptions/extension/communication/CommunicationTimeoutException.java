/*
 * Reports a device that did not answer in time, using the timeout message resource filled with
 * whatever arguments the caller gives.
 */
package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when device doesn't respond.
 */
public class CommunicationTimeoutException extends CommunicationException {
    public CommunicationTimeoutException(EposPublicExtension extension, Object... messageArgs) {
        this(extension, null, messageArgs);
    }

    public CommunicationTimeoutException(EposPublicExtension extension, Throwable cause, Object... messageArgs) {
        // Subclasses such as AmountConfirmationTimedOutException pass through here and so share
        // this message id.
        super(extension, cause, R.string.communication_aborted_by_timeout, messageArgs);
    }
}
