package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when something going wrong by opening, closing or discovering bluetooth or usb device.
 */
public class ConnectionFailedException extends CommunicationException {
    /**
     * Covers both bluetooth and usb failures, so the message does not name the transport unless
     * args supply it.
     */
    public ConnectionFailedException(EposPublicExtension extension, Object... messageArgs) {
        this(extension, null, messageArgs);
    }

    public ConnectionFailedException(EposPublicExtension extension, Throwable cause, Object... messageArgs) {
        super(extension, cause, R.string.device_communication_failed, messageArgs);
    }
}
