/*
 * Sale failure with a fixed message resource. The constructor takes cause first, then sale id, and
 * both are optional.
 */
package de.evlabex.epos.exceptions.sale

import de.evlabex.epos.exceptions.SaleFailedException
import de.evlabex.epos.extension.R

class PasswordConfirmationRequestCanceledException @JvmOverloads constructor(
        cause: Throwable? = null,
        override val saleId: String? = null
) : SaleFailedException(cause, R.string.password_confirmation_request_canceled)
