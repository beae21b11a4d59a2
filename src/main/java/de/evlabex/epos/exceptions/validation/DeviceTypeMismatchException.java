package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when type of device mismatch with chosen device type.
 */
public class DeviceTypeMismatchException extends ValidationException {

    /**
     * Creates new instance of DeviceTypeMismatchException.
     */
    public DeviceTypeMismatchException() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of DeviceTypeMismatchException.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public DeviceTypeMismatchException(Throwable cause) {
        // Fixed message without arguments; neither the detected nor the selected device type is
        // included.
        super(cause, R.string.terminal_type_does_not_match_selected_terminal_device);
    }
}
