package de.evlabex.epos.exceptions.extension.communication;

import android.Manifest;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when try access to admin bluetooth permission which isn't provided.
 */
public class NoBluetoothAdminPermissionException extends CommunicationException {
    /**
     * Uses the shared permission message with BLUETOOTH_ADMIN as its only argument, so only the
     * permission name tells it apart.
     */
    public NoBluetoothAdminPermissionException(EposPublicExtension extension) {
        this(extension, null);
    }

    public NoBluetoothAdminPermissionException(EposPublicExtension extension, Throwable cause) {
        super(extension, cause, R.string.application_does_not_have_permission, Manifest.permission.BLUETOOTH_ADMIN);
    }
}
