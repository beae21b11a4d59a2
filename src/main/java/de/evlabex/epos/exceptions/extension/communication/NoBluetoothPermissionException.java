/*
 * Reports that the application lacks the Bluetooth permission.
 */
package de.evlabex.epos.exceptions.extension.communication;

import android.Manifest;

import de.evlabex.epos.exceptions.extension.CommunicationException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;

/**
 * This exception is thrown when try access to bluetooth permission which isn't provided.
 */
public class NoBluetoothPermissionException extends CommunicationException {
    public NoBluetoothPermissionException(EposPublicExtension extension) {
        this(extension, null);
    }

    public NoBluetoothPermissionException(EposPublicExtension extension, Throwable cause) {
        // The shared permission message is filled with the Android permission name, so the text
        // says which permission is missing; NoBluetoothAdminPermissionException passes
        // BLUETOOTH_ADMIN to the same message.
        super(extension, cause, R.string.application_does_not_have_permission, Manifest.permission.BLUETOOTH);
    }
}
