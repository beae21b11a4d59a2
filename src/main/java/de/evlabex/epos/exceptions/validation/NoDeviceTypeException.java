/*
 * Validation error asking for a device type to be chosen first; its nested DeviceType enum is also
 * used by NoSelectedDeviceException.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

import java.util.Locale;

public class NoDeviceTypeException extends ValidationException {
    public NoDeviceTypeException(NoDeviceTypeException.DeviceType type) {
        this(null, type);
    }

    public NoDeviceTypeException(Throwable cause, NoDeviceTypeException.DeviceType type) {
        // The name, lowercased in the default locale, fills three message arguments, so
        // CASH_DRAWER gives cash_drawer each time; a null type throws NullPointerException.
        super(cause, R.string.you_need_to_choose_device_type_first, type.name().toLowerCase(Locale
                .getDefault()), type.name()
                .toLowerCase(Locale.getDefault()), type.name().toLowerCase(Locale.getDefault()));
    }

    public enum DeviceType {
        TERMINAL, PRINTER, CASH_DRAWER, SCANNER
    }
}
