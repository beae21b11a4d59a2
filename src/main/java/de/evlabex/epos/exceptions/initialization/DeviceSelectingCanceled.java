package de.evlabex.epos.exceptions.initialization;

import de.evlabex.epos.R;
import de.evlabex.epos.exceptions.EposException;

/**
 * Thrown when user canceled device selection flow.
 */
public class DeviceSelectingCanceled extends EposException {

    /**
     * Creates new instance of DeviceSelectingCanceled exception.
     */
    public DeviceSelectingCanceled() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of DeviceSelectingCanceled exception.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public DeviceSelectingCanceled(Throwable cause) {
        // Message comes from de.evlabex.epos.R, not the extension R used by the validation
        // exceptions.
        super(cause, R.string.device_selecting_canceled);
    }
}
