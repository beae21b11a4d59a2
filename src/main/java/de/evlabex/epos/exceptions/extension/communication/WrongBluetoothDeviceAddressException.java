package de.evlabex.epos.exceptions.extension.communication;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when bluetooth address is wrong what means it isn't MAC address format or is missing.
 */
public class WrongBluetoothDeviceAddressException extends CommunicationException {
    /**
     * Covers both a missing address and one not in MAC format; the message does not say which.
     */
    public WrongBluetoothDeviceAddressException(EposPublicExtension extension) {
        this(extension, null);
    }

    public WrongBluetoothDeviceAddressException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.wrong_bluetooth_device_address);
    }
}
