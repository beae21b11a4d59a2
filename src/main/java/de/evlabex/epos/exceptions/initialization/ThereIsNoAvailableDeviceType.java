package de.evlabex.epos.exceptions.initialization;

import de.evlabex.epos.R;
import de.evlabex.epos.exceptions.ValidationException;

/**
 * Thrown when there is no available type of device.
 */
public class ThereIsNoAvailableDeviceType extends ValidationException {

    /**
     * Default constructor for ThereIsNoAvailableDeviceType.
     */
    public ThereIsNoAvailableDeviceType() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates a new instance of ThereIsNoAvailableDeviceType.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public ThereIsNoAvailableDeviceType(Throwable cause) {
        // Extends ValidationException, so its catches receive this. Message comes from
        // de.evlabex.epos.R.
        super(cause, R.string.there_is_no_available_device_type);
    }
}
