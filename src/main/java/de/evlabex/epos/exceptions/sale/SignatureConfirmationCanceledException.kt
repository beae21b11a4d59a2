/*
 * Sale failure with a fixed message resource. Unlike the sibling exceptions, its constructor takes
 * sale id first, then cause.
 */
package de.evlabex.epos.exceptions.sale

import de.evlabex.epos.exceptions.SaleFailedException
import de.evlabex.epos.extension.R

class SignatureConfirmationCanceledException @JvmOverloads constructor(
        override val saleId: String? = null,
        cause: Throwable? = null
) : SaleFailedException(cause, R.string.signature_confirmation_canceled)
