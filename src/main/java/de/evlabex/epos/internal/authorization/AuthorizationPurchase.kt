/*
 * Provides the authorization variant of the card purchase flow. It reports AUTHORIZATION as its
 * transaction type and turns the terminal's authorize data and card data into an online card
 * purchase request. Validation, the terminal steps and the later update are inherited from
 * BaseCardPurchase; this class decides only the transaction type and the shape of the request.
 */
package de.evlabex.epos.internal.authorization

import de.evlabex.epos.extension.terminal.TerminalDevice
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice
import de.evlabex.epos.internal.config.TerminalConfigProvider
import de.evlabex.epos.internal.payment.purchase.base.BaseCardPurchase
import de.evlabex.epos.internal.terminal.TerminalExtension
import de.evlabex.epos.internal.terminal.model.initialize.TransactionType
import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData
import de.evlabex.epos.model.sale.card2.CardData2
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest
import de.evlabex.epos.model.sale.payment.request.CardPurchasePaymentRequest
import de.evlabex.epos.model.sale.terminal.Terminal2
import java.math.BigDecimal

/**
 * Authorization purchase. Results in a card payment request ([CardPurchasePaymentRequest]).
 *
 */
internal class AuthorizationPurchase(

        amount: BigDecimal,
        currency: String,
        reference: String?,

        terminalDevice: TerminalDevice,
        terminalExtension: TerminalExtension<TerminalDevice, UninitializedTerminalDevice>,
        backend: TerminalConfigProvider

) : BaseCardPurchase<BasePaymentRequest>(amount, currency, reference, terminalDevice, terminalExtension, backend) {

    /**
     * The getter returns the same constant every time, so each instance reports AUTHORIZATION
     * whatever its amount, currency or reference.
     */
    override val transactionType: TransactionType
        get() = TransactionType.AUTHORIZATION

    /**
     * Returns the concrete CardPurchasePaymentRequest widened to BasePaymentRequest, the type
     * parameter this class binds in BaseCardPurchase.
     */
    override fun createPurchase(amount: BigDecimal,
                                terminal: Terminal2,
                                authorizeData: AuthorizeData?,
                                cardData: CardData2): BasePaymentRequest {

        return buildOnlinePayment(amount, terminal, authorizeData, cardData)
    }

    /**
     * Kept public so a caller that needs the concrete CardPurchasePaymentRequest type can get it
     * without the widening done by createPurchase.
     */
    fun buildOnlinePayment(amount: BigDecimal,
                           terminal: Terminal2,
                           authorizeData: AuthorizeData?,
                           cardData: CardData2): CardPurchasePaymentRequest {

        // When authorizeData is null, the entry mode and both offline flags are passed as null
        // rather than defaulted. notifyCallbackUrl is an inherited property, not a parameter.
        return CardPurchasePaymentRequest(
                amount,
                terminal,
                authorizeData?.posEntryMode,
                authorizeData?.isDeclinedOffline,
                authorizeData?.isApprovedOffline,
                cardData,
                notifyCallbackUrl)
    }
}
