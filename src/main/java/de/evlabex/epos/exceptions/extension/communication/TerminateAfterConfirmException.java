package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when is terminated operation after payment confirmation from merchant.
 */
public class TerminateAfterConfirmException extends CommunicationException {

    /**
     * Fixed message with no arguments, raised after the merchant has already confirmed the
     * payment.
     */
    public TerminateAfterConfirmException(EposPublicExtension extension) {
        this(extension, null);
    }

    public TerminateAfterConfirmException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.terminate_after_confirm);
    }
}
