/*
 * Validation error with the it_is_not_possible_to_have_two_parallel_sales message and no
 * arguments; the no-argument constructor passes a null cause.
 */
package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

public class ParallelSalesException extends ValidationException {
    public ParallelSalesException() {
        this(null);
    }

    public ParallelSalesException(Throwable cause) {
        super(cause, R.string.it_is_not_possible_to_have_two_parallel_sales
        );
    }
}
