/*
 * Reports an operation on a device that had already been disconnected, using a fixed message
 * resource with caller-supplied arguments.
 */
package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when device was disconnected before.
 */
public class DeviceDisconnectedException extends CommunicationException {
    public DeviceDisconnectedException(EposPublicExtension extension, Object... messageArgs) {
        this(extension, null, messageArgs);
    }

    public DeviceDisconnectedException(EposPublicExtension extension, Throwable cause, Object... messageArgs) {
        // The cause, which may be null, is kept alongside the fixed message id.
        super(extension, cause, R.string.device_disconnected, messageArgs);
    }
}
