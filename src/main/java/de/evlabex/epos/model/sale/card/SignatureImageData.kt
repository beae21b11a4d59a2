package de.evlabex.epos.model.sale.card

import de.evlabex.epos.model.sale.card2.CardData2

/**
 * Card data that may carry the cardholder's signature image.
 */
interface SignatureImageData : CardData2 {
    val signatureImg: String?
}
