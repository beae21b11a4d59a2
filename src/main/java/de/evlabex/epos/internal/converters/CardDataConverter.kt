/*
 * Selects the mswitch CardData converter that matches the runtime kind of a CardData2, and returns
 * null when no kind matches.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.card.EcomCardDataModel
import de.evlabex.epos.model.sale.card.EmvCardDataModel
import de.evlabex.epos.model.sale.card.CardExpiryData
import de.evlabex.epos.model.sale.card.PtCardData
import de.evlabex.epos.model.sale.card.SignatureCardData
import de.evlabex.epos.mswitch.model.sale.request.carddata.CardData
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardDataConverter : Converter<CardData2, CardData?> {

    /**
     * Branches are tested in order, so an object that is both a SignatureCardData and an
     * EmvCardDataModel is handled by the first branch. A PtCardData goes to the AMagStripe
     * converter. A CardData2 of none of the five checked types yields null instead of an error.
     */
    override fun convert(cardData: CardData2): CardData? = when (cardData) {
        is SignatureCardData -> Converters.convert(cardData, SaleConverters.getUpdateCardDataConverter())
        is EmvCardDataModel -> Converters.convert(cardData, SaleConverters.getEmvCardDataConverter())
        is CardExpiryData -> Converters.convert(cardData, SaleConverters.getMkeCardDataConverter())
        is PtCardData -> Converters.convert(cardData, SaleConverters.getAMagStripeCardDataConverter())
        is EcomCardDataModel -> Converters.convert(cardData, SaleConverters.getEcomCardDataConverter())
        else -> null
    }
}
