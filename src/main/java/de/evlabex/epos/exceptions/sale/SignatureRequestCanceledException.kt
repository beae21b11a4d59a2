/*
 * Sale failure with a fixed message resource. The constructor takes cause, then sale id, and both
 * are optional.
 */
package de.evlabex.epos.exceptions.sale

import de.evlabex.epos.exceptions.SaleFailedException
import de.evlabex.epos.extension.R

class SignatureRequestCanceledException @JvmOverloads constructor(
        cause: Throwable? = null,
        override val saleId: String? = null
) : SaleFailedException(cause, R.string.signature_request_canceled)
