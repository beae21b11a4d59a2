/*
 * Signals a declined sale and carries an optional reason, sale id, payment statuses and sale
 * status. A reason, when given, becomes the message's only format argument.
 */
package de.evlabex.epos.exceptions.sale

import de.evlabex.epos.exceptions.SaleFailedException
import de.evlabex.epos.extension.R

class SaleNotApprovedException @JvmOverloads constructor(
        val reason: String? = null,
        override val saleId: String? = null,
        val statuses: List<PaymentStatus> = emptyList(),
        val status: SaleStatus? = null,
        cause: Throwable? = null
        // Without a reason, no format argument is passed
) : SaleFailedException(cause, R.string.transaction_was_not_approved, *(if (reason != null) arrayOf<Any>(reason) else arrayOf<Any>()))
