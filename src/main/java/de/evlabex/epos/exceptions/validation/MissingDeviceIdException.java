package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when device identification is null or object of device is null.
 */
public class MissingDeviceIdException extends ValidationException {

    /**
     * Creates new instance of MissingDeviceIdException.
     */
    public MissingDeviceIdException() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of MissingDeviceIdException.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public MissingDeviceIdException(Throwable cause) {
        // One message covers both a null identifier and a null device, so the text does not say
        // which.
        super(cause, R.string.missing_device_identification_or_device_is_null);
    }
}
