/*
 * Eleven sale status constants; declaration order fixes each constant's ordinal value.
 */
package de.evlabex.epos.model.receipt

enum class ReceiptSaleStatus {
    REVERSED,
    COMPLETED,
    REJECTED,
    FAILED,
    FAILED_INTERVENE,
    REFUNDED,
    INITIALIZED,
    APPROVED,
    USER_PAYING,
    CAPTURED,
    UNKNOWN
}
