/*
 * Validation error for an amount over the limit; its amount_limit_reached message takes no format
 * arguments.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class AmountTooHighException extends ValidationException {
    public AmountTooHighException() {
        this(null);
    }

    public AmountTooHighException(Throwable cause) {
        super(cause, R.string.amount_limit_reached);
    }
}
