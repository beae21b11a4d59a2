/*
 * Sale lifecycle states. UNKNOWN receives unrecognized names only when the mapper enables
 * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum SaleStatus {
    CANCELED,
    COMPLETED,
    FAILED,
    FAILED_INTERVENE,
    IN_PROGRESS,
    PARTIALLY_RETURNED,
    RETURNED,
    UNCONFIRMED,

    @JsonEnumDefaultValue
    UNKNOWN,
}
