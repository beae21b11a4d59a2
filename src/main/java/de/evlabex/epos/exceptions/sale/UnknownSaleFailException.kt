/*
 * Sale failure whose message resource is formatted with arguments from the caller. The secondary
 * constructors always leave cause null.
 */
package de.evlabex.epos.exceptions.sale

import de.evlabex.epos.exceptions.SaleFailedException
import de.evlabex.epos.extension.R

class UnknownSaleFailException(
        cause: Throwable? = null,
        override val saleId: String? = null,
        vararg args: Any) : SaleFailedException(cause, R.string.unknown_problem_with_reason, *args) {

    /**
     * A lone string becomes the only format argument, and sale id stays null.
     */
    constructor(arg: String): this(null, null, arg)

    constructor(saleId: String? = null, vararg args: Any): this(null, saleId, *args)

}
