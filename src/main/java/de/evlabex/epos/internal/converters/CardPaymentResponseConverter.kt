/*
 * Dispatches an mswitch CardPaymentResponse to the converter for its concrete subtype and returns
 * the result as the common CardPaymentResponse2. Each branch pairs one subtype with the matching
 * getter on SaleConverters and delegates through Converters.convert, so the field mapping for each
 * type lives entirely in those converters. Any subtype without a branch makes conversion fail with
 * an IllegalStateException rather than returning null. A new response type therefore needs a
 * branch here before it can be converted.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CardPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizationPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardCapturePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardConfirmPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardDeclinePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationSupplementPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardQueryPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReferenceRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardResolvePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardPaymentResponseConverter : Converter<CardPaymentResponse, CardPaymentResponse2> {

    /**
     * when tests the branches from top to bottom and stops at the first is-check that matches. If
     * one response class extended another, the earlier branch would take it, so order matters when
     * adding subtypes. For example, a CardCapturePaymentResponse that is none of the eight types
     * above it reaches the capture branch and is converted by the capture converter.
     */
    override fun convert(cardPaymentResponse: CardPaymentResponse): CardPaymentResponse2 = when (cardPaymentResponse) {
        is CardAuthorizePaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardAuthorizePaymentResponseConverter())
        is CardConfirmPaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardConfirmPaymentResponseConverter())
        is CardDeclinePaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardDeclinePaymentResponseConverter())
        is CardPurchasePaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardPurchasePaymentResponseConverter())
        is CardQueryPaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardQueryPaymentResponseConverter())
        is CardReferenceRefundPaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardReferenceRefundPaymentResponseConverter())
        is CardResolvePaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardResolvePaymentResponseConverter())
        is CardReversePaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardReversePaymentResponseConverter())

        is CardCapturePaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardCapturePaymentResponseConverter())
        is CardAuthorizationPaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardAuthorizationPaymentResponseConverter())
        is CardPreAuthorizationPaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardPreAuthorizationPaymentResponseConverter())
        is CardPreAuthorizationSupplementPaymentResponse -> Converters.convert(cardPaymentResponse, SaleConverters.getCardPreAuthorizationSupplementPaymentResponseConverter())
        else -> {
            // Reached for any CardPaymentResponse not listed above. The message does not include
            // the actual class, so the failing type has to be found from the stack trace or the
            // caller.
            throw IllegalStateException("Unknown CardPaymentResponse type.")
        }
    }
}
