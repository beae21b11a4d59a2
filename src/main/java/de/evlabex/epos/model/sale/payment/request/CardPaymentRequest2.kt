/*
 * Declares a card return request that may also carry the terminal and signature card data.
 */
package de.evlabex.epos.model.sale.payment.request

import de.evlabex.epos.model.sale.terminal.Terminal2

import de.evlabex.epos.model.sale.card.SignatureCardData

interface CardPaymentRequest2 : ReturnRequest2, CardRequest {
    val terminal: Terminal2?
    val cardData: SignatureCardData?
}
