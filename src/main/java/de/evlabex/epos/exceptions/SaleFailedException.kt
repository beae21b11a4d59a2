/*
 * Base type for sale failures: passes cause, message string resource and format arguments to
 * EposException, and subclasses supply the sale id.
 */
package de.evlabex.epos.exceptions

import androidx.annotation.StringRes

abstract class SaleFailedException @JvmOverloads constructor(
        cause: Throwable? = null,
        @StringRes stringResourceId: Int,
        vararg args: Any) : EposException(cause, stringResourceId, *args) {

    /**
     * Id of the failed sale
     */
    abstract val saleId: String?
}
