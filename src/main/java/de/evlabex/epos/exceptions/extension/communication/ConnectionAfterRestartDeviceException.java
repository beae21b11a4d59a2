/*
 * Reports a failure to reconnect to a device after it was restarted, using a fixed message
 * resource formatted with the caller's arguments.
 */
package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when trying reconnect to device after restart it.
 */
public class ConnectionAfterRestartDeviceException extends CommunicationException {
    public ConnectionAfterRestartDeviceException(EposPublicExtension extension, Object... messageArgs) {
        // Delegates with a null cause; the arguments go on unchanged to format the message.
        this(extension, null, messageArgs);
    }

    public ConnectionAfterRestartDeviceException(EposPublicExtension extension, Throwable cause, Object... messageArgs) {
        super(extension, cause, R.string.problem_with_connecting_after_device_restart, messageArgs);
    }
}
