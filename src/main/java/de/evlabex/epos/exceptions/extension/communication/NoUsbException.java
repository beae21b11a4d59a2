/*
 * Reports that USB is not available to the application, with a fixed message and no arguments.
 */
package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when usb isn't available for application.
 */
public class NoUsbException extends CommunicationException {
    public NoUsbException(EposPublicExtension extension) {
        // Delegates with a null cause, leaving only the fixed message.
        this(extension, null);
    }

    public NoUsbException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.usb_is_not_available);
    }
}
