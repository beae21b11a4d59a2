/*
 * Card purchase command that produces a plain card authorization request rather than a
 * pre-authorization. The base purchase flow calls createPurchase with the terminal, the optional
 * AuthorizeData and the card data. This class only maps those into a
 * CardAuthorizationPaymentRequest.
 */
package de.evlabex.epos.internal.payment.card

import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.config.TerminalConfigProvider
import de.evlabex.epos.internal.payment.purchase.base.BaseCardPurchase
import de.evlabex.epos.internal.terminal.TerminalExtension
import de.evlabex.epos.internal.terminal.model.initialize.TransactionType
import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardAuthorizationPaymentRequest
import de.evlabex.epos.model.sale.terminal.Terminal2
import java.math.BigDecimal

internal class AuthorizePaymentCommand(amount: BigDecimal,
                                       currency: String,
                                       terminalDevice: TerminalDevice,
                                       terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>,
                                       backend: TerminalConfigProvider)
    : BaseCardPurchase<BasePaymentRequest>(amount, currency, null, terminalDevice, terminalExtension, backend) {
    /**
     * This is the same transaction type as AuthorizeCardPaymentCommand, so the two commands differ
     * only in the request class they build.
     */
    override val transactionType: TransactionType = TransactionType.AUTHORIZATION


    override fun createPurchase(amount: BigDecimal,
                                terminal: Terminal2,
                                data: AuthorizeData?,
                                cardData: CardData2): BasePaymentRequest {
        return buildAuthorization(amount, terminal, data, cardData)
    }

    /**
     * Takes a nullable amount, unlike createPurchase, and returns the concrete
     * CardAuthorizationPaymentRequest, which createPurchase widens to BasePaymentRequest.
     */
    fun buildAuthorization(amount: BigDecimal?,
                           terminal: Terminal2,
                           data: AuthorizeData?,
                           cardData: CardData2): CardAuthorizationPaymentRequest {

        // Every AuthorizeData field is read through a safe call, so null data yields a null entry
        // mode and null offline flags instead of an exception.
        return CardAuthorizationPaymentRequest(amount, terminal, data?.posEntryMode, data?.isDeclinedOffline,
                data?.isApprovedOffline, cardData)
    }
}
