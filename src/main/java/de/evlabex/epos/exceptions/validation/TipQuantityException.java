package de.evlabex.epos.exceptions.validation;

import de.evlabex.epos.exceptions.ValidationException;
import de.evlabex.epos.extension.R;

/**
 * Thrown when there is more then one Tip items in request.
 */
public class TipQuantityException extends ValidationException {

    /**
     * Creates new instance of TipQuantityException.
     */
    public TipQuantityException() {
        // Null resolves to the (Throwable) constructor, so no cause is chained.
        this(null);
    }

    /**
     * Creates new instance of TipQuantityException.
     *
     * @param cause
     *         {@inheritDoc}
     */
    public TipQuantityException(Throwable cause) {
        // Counterpart of ServiceChargeQuantityException for tips; the number of extra items is not
        // included.
        super(cause, R.string.sale_can_contains_only_one_item_of_tip_type);
    }
}
