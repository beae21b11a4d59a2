package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when something going wrong by opening, closing or discovering usb connection.
 */
public class UsbConnectionException extends CommunicationException {
    /**
     * Fixed usb-connection-failed message; the one-argument form passes a null cause.
     */
    public UsbConnectionException(EposPublicExtension extension) {
        this(extension, null);
    }

    public UsbConnectionException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.usb_connection_failed);
    }
}
