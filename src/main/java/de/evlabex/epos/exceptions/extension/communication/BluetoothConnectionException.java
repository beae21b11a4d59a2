/*
 * Reports a failed Bluetooth connection with a fixed message resource and no message arguments.
 */
package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when something going wrong by Bluetooth connection.
 */
public class BluetoothConnectionException extends CommunicationException {
    public BluetoothConnectionException(EposPublicExtension extension) {
        // Passes a null cause, so only the fixed message describes the failure.
        this(extension, null);
    }

    public BluetoothConnectionException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.failed_connecting_to_bluetooth);
    }
}
