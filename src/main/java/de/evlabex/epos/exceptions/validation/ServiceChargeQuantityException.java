package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is more then one Service Charge items in request.
 */
public class ServiceChargeQuantityException extends ValidationException {

    /**
     * Null cause; the message gives no count of the service charge items found.
     */
    public ServiceChargeQuantityException() {
        this(null);
    }

    public ServiceChargeQuantityException(Throwable cause) {
        super(cause, R.string.sale_can_contains_only_one_item_of_service_charge_type);
    }
}
