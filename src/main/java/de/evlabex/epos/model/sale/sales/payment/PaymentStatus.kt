/*
 * Lists payment states. UnknownPayment parcels them by name, so renaming a constant breaks reading
 * those parcels.
 */
package de.evlabex.epos.model.sale.sales.payment

enum class PaymentStatus{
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

    UNKNOWN
}
