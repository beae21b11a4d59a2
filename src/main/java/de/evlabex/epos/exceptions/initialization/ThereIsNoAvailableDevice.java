package de.evlabex.epos.exceptions.initialization;

import de.evlabex.epos.R;
import de.evlabex.epos.exceptions.ValidationException;

/**
 * Thrown when between chosen types of devices is no available devices.
 */
public class ThereIsNoAvailableDevice extends ValidationException {

    /**
     * Default constructor for ThereIsNoAvailableDevice exception.
     */
    public ThereIsNoAvailableDevice() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of ThereIsNoAvailableDevice exception.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public ThereIsNoAvailableDevice(Throwable cause) {
        // Extends ValidationException, so its catches receive this. Message comes from
        // de.evlabex.epos.R.
        super(cause, R.string.there_is_no_available_device);
    }
}
