/*
 * Maps a public EFT card purchase request onto the backend EFT card purchase payment. Amount and
 * entry mode are copied, terminal and card data go through the SaleConverters2 converters, and the
 * notify URL becomes the notify callback URL.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.payment.request.EftCardPurchaseRequest
import de.evlabex.epos.mswitch.model.sale.request.carddata.CardData
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardPurchasePayment
import de.evlabex.epos.mswitch.model.sale.request.terminal.Terminal
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object EftCardPurchasePaymentRequestConverter : Converter<EftCardPurchaseRequest, EftCardPurchasePayment> {

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun convert(fromObject: EftCardPurchaseRequest): EftCardPurchasePayment {
        return toEftCardPurchasePayment(fromObject)
    }

    private fun toEftCardPurchasePayment(purchaseRequest: EftCardPurchaseRequest): EftCardPurchasePayment {
        return EftCardPurchasePayment().also {
            it.amount = purchaseRequest.amount
            it.posEntryMode = purchaseRequest.posEntryMode
            // The casts to the non-null Terminal and CardData types throw if a converter returns
            // null or another type, so both converters must yield such a value here.
            it.terminal = Converters.convert(purchaseRequest.terminal, SaleConverters2.terminalConverter) as Terminal
            it.cardData = Converters.convert(purchaseRequest.cardData, SaleConverters2.cardDataConverter) as CardData
            it.notifyCallbackUrl = purchaseRequest.notifyUrl
        }
    }
}
