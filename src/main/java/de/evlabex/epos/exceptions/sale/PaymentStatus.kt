/*
 * Nullable result, code and message of one payment status, listed by SaleNotApprovedException.
 */
package de.evlabex.epos.exceptions.sale

data class PaymentStatus(
        val result: String?,
        val code: String?,
        val message: String?
)
