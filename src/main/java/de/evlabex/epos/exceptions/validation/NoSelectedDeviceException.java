/*
 * Validation error asking for a device to be chosen first, reusing
 * NoDeviceTypeException.DeviceType to name the kind of device.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

import java.util.Locale;

public class NoSelectedDeviceException extends ValidationException {
    public NoSelectedDeviceException(NoDeviceTypeException.DeviceType type) {
        this(null, type);
    }

    public NoSelectedDeviceException(Throwable cause, NoDeviceTypeException.DeviceType type) {
        // The name, lowercased in the default locale, is passed three times, so PRINTER gives
        // printer for each; a null type throws NullPointerException.
        super(cause, R.string.you_need_to_choose_device_first, type.name().toLowerCase(Locale
                .getDefault()), type.name()
                .toLowerCase(Locale.getDefault()), type.name().toLowerCase(Locale.getDefault()));
    }
}
