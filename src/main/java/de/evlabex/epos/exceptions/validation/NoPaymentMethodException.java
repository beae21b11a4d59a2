/*
 * Validation error with the sale_must_have_one_payment_method message from the extension
 * resources; both constructors end in one superclass call.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is no chosen payment methods.
 */
public class NoPaymentMethodException extends ValidationException {
    public NoPaymentMethodException() {
        this(null);
    }

    public NoPaymentMethodException(Throwable cause) {
        super(cause, R.string.sale_must_have_one_payment_method);
    }
}
