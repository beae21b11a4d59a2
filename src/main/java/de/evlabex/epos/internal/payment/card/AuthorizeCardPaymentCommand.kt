/*
 * Card purchase command that builds a pre-authorization request once the base purchase flow
 * supplies the terminal, the AuthorizeData and the card data. It declares the AUTHORIZATION
 * transaction type to the base class. It differs from AuthorizePaymentCommand only in the request
 * class it returns.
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
import de.evlabex.epos.model.sale.payment.request.CardPreAuthorizationPaymentRequest
import de.evlabex.epos.model.sale.terminal.Terminal2
import java.math.BigDecimal

/**
 * Passes null as the base class's third argument and forwards the other constructor values
 * unchanged.
 */
internal class AuthorizeCardPaymentCommand(
    amount: BigDecimal,
    currency: String,
    terminalDevice: TerminalDevice,
    terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>,
    backend: TerminalConfigProvider
) : BaseCardPurchase<BasePaymentRequest>(amount, currency, null, terminalDevice, terminalExtension, backend) {
    override val transactionType = TransactionType.AUTHORIZATION


    override fun createPurchase(
        amount: BigDecimal,
        terminal: Terminal2,
        data: AuthorizeData?,
        cardData: CardData2
    ): BasePaymentRequest {
        // The non-null amount is passed into a builder that also accepts null.
        return buildCardAuthorization(amount, terminal, data, cardData)
    }

    fun buildCardAuthorization(
        amount: BigDecimal?,
        terminal: Terminal2,
        data: AuthorizeData?,
        cardData: CardData2
    ) = CardPreAuthorizationPaymentRequest(
        amount, terminal, data?.posEntryMode, data?.isDeclinedOffline,
        data?.isApprovedOffline, cardData
    )
}
