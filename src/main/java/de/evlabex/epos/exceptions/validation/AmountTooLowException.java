package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

import java.math.BigDecimal;

/**
 * Thrown when total amount of sale is too low.
 */
public class AmountTooLowException extends ValidationException {

    /**
     * Creates new instance of {@code AmountTooLowException}
     *
     * @param amount
     *         amount shown in the message
     */
    public AmountTooLowException(BigDecimal amount) {
        this(amount, null);
    }

    /**
     * Creates new instance of {@code AmountTooLowException}
     *
     * @param amount
     *         amount shown in the message
     * @param cause
     *         {@inheritDoc}
     */
    public AmountTooLowException(BigDecimal amount, Throwable cause) {
        // A null amount throws NullPointerException before super runs. toString keeps the scale,
        // so 5.00 shows as "5.00".
        super(cause, R.string.total_amount_is_too_low, amount.toString());
    }
}
