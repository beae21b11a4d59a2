/*
 * Validation error with the payment_configuration_is_required message and no format arguments; the
 * no-argument constructor delegates with a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class NoPaymentConfigurationException extends ValidationException {
    public NoPaymentConfigurationException() {
        this(null);
    }

    public NoPaymentConfigurationException(Throwable cause) {
        super(cause, R.string.payment_configuration_is_required);
    }
}
