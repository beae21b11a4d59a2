/*
 * Validation error for an invalid sale; the reason objects become format arguments of the
 * sale_object_is_not_valid message.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when Sale object don't fill validation step.
 */
public class SaleValidationException extends ValidationException {

    public SaleValidationException(Object... reason) {
        // Resolves to the cause constructor, as null and the array fit it without varargs
        // expansion.
        this(null, reason);
    }

    public SaleValidationException(Throwable cause, Object... reason) {
        super(cause, R.string.sale_object_is_not_valid, reason);
    }
}
