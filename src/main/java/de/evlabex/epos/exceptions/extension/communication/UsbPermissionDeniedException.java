package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when try access to usb which isn't provided.
 */
public class UsbPermissionDeniedException extends CommunicationException {
    /**
     * Shares R.string.usb_is_not_available with NoUsbException, so only the exception type tells
     * them apart.
     */
    public UsbPermissionDeniedException(EposPublicExtension extension) {
        this(extension, null);
    }

    public UsbPermissionDeniedException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.usb_is_not_available);
    }
}
