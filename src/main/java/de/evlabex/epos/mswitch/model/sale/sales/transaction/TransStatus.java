/*
 * Lists the statuses a transaction can carry; when Jackson's default-enum feature is enabled, an
 * unrecognized status name deserializes as UNKNOWN.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum TransStatus {
    REVERSED,
    COMPLETED,
    REJECTED,
    FAILED,
    FAILED_INTERVENE,
    INCOMPLETE,
    REFUNDED,
    INITIALIZED,
    APPROVED,
    USERPAYING,
    CAPTURED,
    @JsonEnumDefaultValue()
    UNKNOWN;

    private TransStatus() {
    }

}
