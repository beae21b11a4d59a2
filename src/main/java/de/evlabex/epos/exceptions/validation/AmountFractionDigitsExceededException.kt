/*
 * Validation error passing an optional cause and the fraction_digits_exceeded string resource to
 * ValidationException.
 */
package de.evlabex.epos.exceptions.validation

import de.evlabex.epos.exceptions.ValidationException
import de.evlabex.epos.extension.R

class AmountFractionDigitsExceededException(cause: Throwable? = null) : ValidationException(
        cause,
        R.string.fraction_digits_exceeded
)
