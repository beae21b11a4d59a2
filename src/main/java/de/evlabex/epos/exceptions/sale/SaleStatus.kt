/*
 * Nullable result, code and message of a sale status, held by SaleNotApprovedException.
 */
package de.evlabex.epos.exceptions.sale

data class SaleStatus(
        val result: String?,
        val code: String?,
        val message: String?
)
