/*
 * Chooses between the MagStripe and MagStripePt card data converters from SaleConverters according
 * to the runtime type of a PtCardData, checking MagStripeCardDataModel first. Any other PtCardData
 * subtype yields null rather than an error.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.PtCardData
import de.evlabex.epos.model.sale.card.MagStripeCardDataModel
import de.evlabex.epos.model.sale.card.MagStripePtCardData2
import de.evlabex.epos.mswitch.model.sale.request.carddata.AMagStripeCardData
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object MagStripeCardDataConverter2 : Converter<PtCardData, AMagStripeCardData?> {

    override fun convert(cardData: PtCardData): AMagStripeCardData? = when (cardData) {
        is MagStripeCardDataModel -> Converters.convert(cardData, SaleConverters.getMagStripeCardDataConverter())
        is MagStripePtCardData2 -> Converters.convert(cardData, SaleConverters.getMagStripePtCardDataConverter())
        else -> null
    }
}
