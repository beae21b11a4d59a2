/*
 * Reports that Bluetooth is not available to the application, with a fixed message and no
 * arguments.
 */
package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when bluetooth isn't available for application.
 */
public class NoBluetoothException extends CommunicationException {
    public NoBluetoothException(EposPublicExtension extension) {
        // The cause is null here, so the exception carries no underlying error.
        this(extension, null);
    }

    public NoBluetoothException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.bluetooth_is_not_available);
    }
}
