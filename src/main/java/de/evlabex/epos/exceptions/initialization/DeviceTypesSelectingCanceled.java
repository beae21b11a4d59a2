package de.evlabex.epos.exceptions.initialization;

import de.evlabex.epos.R;
import de.evlabex.epos.exceptions.EposException;

/**
 * Thrown when user canceled device types selection flow.
 */
public class DeviceTypesSelectingCanceled extends EposException {

    /**
     * Default constructor for DeviceTypesSelectingCanceled.
     */
    public DeviceTypesSelectingCanceled() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of DeviceTypesSelectingCanceled exception.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public DeviceTypesSelectingCanceled(Throwable cause) {
        // Message comes from de.evlabex.epos.R, not the extension R used by the validation
        // exceptions.
        super(cause, R.string.device_types_selecting_canceled);
    }
}
