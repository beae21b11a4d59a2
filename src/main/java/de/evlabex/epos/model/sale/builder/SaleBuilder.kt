/*
 * Collects the fields of a sale through a chain of step interfaces, then turns them into a
 * CreateSale, a PurchaseRequest or a TerminalAuthorizationRequest. There are two chains, each
 * wrapping one private SaleBuilder. SaleBuilderUnfinished takes amount, currency, tax mode, one
 * payment and optional fields in that order. CalculationSaleBuilderUnfinished instead derives the
 * amount and sale items from purchase items, an optional tip and an optional service charge
 * through SaleUtils. Because the fields have private setters, only these nested classes can write
 * them. build() hands back the wrapped instance itself, so any later setter call on the same step
 * object changes the built SaleBuilder too.
 */
package de.evlabex.epos.model.sale.builder

import de.evlabex.epos.model.sale.ClientInfo
import de.evlabex.epos.model.sale.Location
import de.evlabex.epos.model.sale.builder.payment.AlipayPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.CardPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.CardTerminalAuthorizationPayment
import de.evlabex.epos.model.sale.builder.payment.CashPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.EftCardPurchasePayment
import de.evlabex.epos.model.sale.builder.payment.PurchasePayment
import de.evlabex.epos.model.sale.builder.payment.WechatPurchasePayment
import de.evlabex.epos.model.sale.sales.SaleItem
import de.evlabex.epos.util.SaleUtils
import java.math.BigDecimal
import java.util.Currency

/**
 * Builder for Sale item creation.
 * You must first [AmountStep.setAmount],
 * then [CurrencyStep.setCurrency]
 * and info if [TaxTypeStep.setUnitPricesIncludeTax]
 * to be able to add payment [PaymentMethodStep.addCashPayment]
 * and to later be able to build() the final sale object [OptionalStep.build]
 */
@Deprecated("Deprecated class, do not use it. Use PurchaseRequest or TerminalAuthorizationRequest instead")
class SaleBuilder private constructor() {
    /**
     * Unset until setAmount or recalculate runs. Reading it earlier, as every create method does,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var amount: BigDecimal
        private set
    var cashRegisterId: String? = null
        private set
    var customerId: String? = null
        private set
    var emailForReceipt: String? = null
        private set
    var externalId: String? = null
        private set
    /**
     * Set by setCurrency or by the calculation builder's init block. The create methods read only
     * its currencyCode, while recalculate also reads its defaultFractionDigits.
     */
    lateinit var currency: Currency
        private set
    var note: String? = null
        private set
    var shopId: String? = null
        private set
    var isIncludeTax: Boolean = false
        private set
    /**
     * Only addCardPayment, in either chain, fills this. Cash, EFT, Alipay, WeChat and setPayment
     * leave it null, even when setPayment is given a CardPurchasePayment.
     */
    private var possibleTerminalAuthAmount: BigDecimal? = null
    var cashierId: String? = null
        private set
    var location: Location? = null
        private set
    /**
     * Holds at most one payment: every add method and setPayment check isInitialized first and
     * refuse a second assignment. createPurchaseRequest reads it, and createCreateSale does not.
     */
    lateinit var payment: PurchasePayment
        private set
    /**
     * Defaults to an empty list, so a plain builder that never calls setSaleItems yields requests
     * with no items rather than null.
     */
    var saleItems: List<SaleItem> = arrayListOf()
        private set

    /**
     * Passes neither payment nor emailForReceipt, so this works without a payment but still needs
     * amount and currency set. Currency is reduced to its ISO code, e.g. "EUR".
     */
    fun createCreateSale(clientInfo: ClientInfo): CreateSale {
        return CreateSale(
                amount,
                currency.currencyCode,
                isIncludeTax,
                saleItems,
                note,
                externalId,
                customerId,
                cashierId,
                clientInfo,
                cashRegisterId,
                location,
                shopId
        )
    }

    /**
     * Carries the stored payment together with all optional fields, and throws
     * UninitializedPropertyAccessException if no payment was ever assigned.
     */
    fun createPurchaseRequest(): PurchaseRequest {
        return PurchaseRequest(
                amount,
                currency.currencyCode,
                note,
                shopId,
                externalId,
                customerId,
                emailForReceipt,
                cashRegisterId,
                payment,
                saleItems,
                isIncludeTax,
                location
        )
    }

    /**
     * Ignores the stored payment and builds a CardTerminalAuthorizationPayment from the amount
     * recorded by addCardPayment. For example, addCardPayment(10.00) yields an authorization of
     * 10.00, while any other payment method leaves the amount null and ends in the exception.
     */
    fun createTerminalAuthorizationRequest(): TerminalAuthorizationRequest {
        // compareTo rather than equals makes the sign check independent of scale. Zero and "0.00"
        // both pass, and only negative amounts are rejected here.
        possibleTerminalAuthAmount?.let { paymentAmount ->
            if (paymentAmount.compareTo(BigDecimal.ZERO) < 0) {
                throw IllegalAccessException("Wrong payment amount, use method addCardPayment(BigDecimal)")
            }
            return TerminalAuthorizationRequest(
                amount,
                currency.currencyCode,
                note,
                shopId,
                externalId,
                customerId,
                emailForReceipt,
                cashRegisterId,
                CardTerminalAuthorizationPayment(paymentAmount),
                saleItems,
                isIncludeTax,
                location
            )
        } ?: throw IllegalAccessException("Wrong payment amount, use method addCardPayment(BigDecimal)")
    }

    /**
     * One object implements all five step interfaces, and each method returns this typed as the
     * next step. So the call order is enforced only by the static return types, not by runtime
     * checks.
     */
    class SaleBuilderUnfinished : AmountStep, CurrencyStep, OptionalStep, PaymentMethodStep, TaxTypeStep {

        /**
         * Every step object owns exactly one SaleBuilder, which build() later exposes as-is.
         */
        private val builder = SaleBuilder()

        override fun setAmount(amount: BigDecimal): CurrencyStep {
            builder.amount = amount
            return this
        }

        override fun setCurrency(currency: Currency): TaxTypeStep {
            builder.currency = currency
            return this
        }

        override fun setSaleItems(saleItems: List<SaleItem>?): OptionalStep {
            // Copies the caller's list so that later changes to it do not reach the builder. A
            // null argument resets the items to an empty list.
            builder.saleItems = saleItems?.toMutableList() ?: arrayListOf()
            return this
        }

        override fun setLocation(location: Location?): OptionalStep {
            builder.location = location
            return this
        }

        override fun setExternalId(externalId: String?): OptionalStep {
            builder.externalId = externalId
            return this
        }

        override fun setNote(note: String?): OptionalStep {
            builder.note = note
            return this
        }

        override fun setCashierId(cashierId: String?): OptionalStep {
            builder.cashierId = cashierId
            return this
        }

        override fun setCustomerId(customerId: String?): OptionalStep {
            builder.customerId = customerId
            return this
        }

        override fun setEmailForReceipt(emailForReceipt: String?): OptionalStep {
            builder.emailForReceipt = emailForReceipt
            return this
        }

        override fun setCashRegisterId(cashRegisterId: String?): OptionalStep {
            builder.cashRegisterId = cashRegisterId
            return this
        }

        override fun setShopId(shopId: String?): OptionalStep {
            builder.shopId = shopId
            return this
        }

        override fun addCashPayment(amount: BigDecimal): OptionalStep {
            // The property reference lets the lateinit field be tested without reading it. A
            // second payment of any kind throws IllegalArgumentException.
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two payments")
            }
            builder.apply {
                payment = CashPurchasePayment(amount)
            }
            return this
        }

        override fun addCardPayment(amount: BigDecimal): OptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two payments")
            }

            builder.apply {
                payment = CardPurchasePayment(amount)
                // Recording the amount here is what later lets createTerminalAuthorizationRequest
                // succeed for this builder.
                possibleTerminalAuthAmount = amount
            }
            return this
        }

        override fun addEftCardPayment(amount: BigDecimal): OptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two payments")
            }
            builder.apply {
                payment = EftCardPurchasePayment(amount)
            }
            return this
        }

        override fun addAlipayPayment(amount: BigDecimal, consumerId: String): OptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two payments")
            }
            builder.apply {
                payment = AlipayPurchasePayment(amount, consumerId)
            }
            return this
        }

        override fun addWechatPayment(amount: BigDecimal, consumerId: String): OptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two payments")
            }
            builder.apply {
                payment = WechatPurchasePayment(amount, consumerId)
            }
            return this
        }

        /**
         * Stores whatever PurchasePayment is given, without the terminal-authorization bookkeeping
         * that addCardPayment does.
         */
        override fun setPayment(payment: PurchasePayment): OptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two payments")
            }
            builder.apply {
                this.payment = payment
            }
            return this
        }

        override fun unitPricesIncludeTax(): PaymentMethodStep {
            builder.isIncludeTax = true
            return this
        }

        override fun unitPricesExcludeTax(): PaymentMethodStep {
            builder.isIncludeTax = false
            return this
        }

        /**
         * Same effect as the two parameterless methods above, chosen by the flag.
         */
        override fun setUnitPricesIncludeTax(includeTax: Boolean): PaymentMethodStep {
            builder.isIncludeTax = includeTax
            return this
        }

        /**
         * Returns the live instance, not a copy.
         */
        override fun build(): SaleBuilder {
            return builder
        }
    }

    /**
     * Unlike the plain chain, the caller never supplies an amount: amount and saleItems are always
     * computed from the purchase items, tip and service charge.
     */
    class CalculationSaleBuilderUnfinished(
        saleItems: List<PurchaseItem>,
        currency: Currency,
        includeTax: Boolean
    ) : CalculablePaymentMethodStep, CalculableOptionalStep {

        private val builder = SaleBuilder()
        /**
         * Private copy, so changes to the caller's list after construction do not affect later
         * recalculations.
         */
        private val purchaseItems = saleItems.toMutableList()
        private var tipItem: TipItem? = null
        private var serviceChargeItem: ServiceChargeItem? = null

        /**
         * currency and isIncludeTax must be assigned before recalculate. It reads both, and
         * reading the lateinit currency first would throw.
         */
        init {
            builder.apply {
                this.currency = currency
                this.isIncludeTax = includeTax
                recalculate()
            }
        }

        /**
         * Rebuilds saleItems and amount from the same four inputs, so the two stay consistent.
         * defaultFractionDigits sets the rounding scale, e.g. 2 for EUR and 0 for JPY.
         */
        private fun recalculate() {
            builder.saleItems = SaleUtils.convertToSaleItems(
                purchaseItems, tipItem, serviceChargeItem, builder.isIncludeTax, builder.currency.defaultFractionDigits
            ).toMutableList()
            builder.amount = SaleUtils.calculateTotalAmount(
                purchaseItems, tipItem, serviceChargeItem, builder.isIncludeTax, builder.currency.defaultFractionDigits
            )
        }

        /**
         * Passing null removes the tip. The recalculation runs at once, so the amount reflects the
         * tip before a payment is chosen.
         */
        override fun setTip(tipItem: TipItem?): CalculablePaymentMethodStep {
            this.tipItem = tipItem
            recalculate()
            return this
        }

        /**
         * Returns the payment step again, so tip and service charge can be set in any order and
         * repeatedly, but only before a payment. The payment amount itself is not compared with
         * the recalculated total.
         */
        override fun setServiceCharge(serviceChargeItem: ServiceChargeItem?): CalculablePaymentMethodStep {
            this.serviceChargeItem = serviceChargeItem
            recalculate()
            return this
        }

        /**
         * The messages name the payment type, but all six methods test the same shared field. So
         * cash followed by card fails with the card message.
         */
        override fun addCashPayment(amount: BigDecimal): CalculableOptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two cash payments")
            }
            builder.apply {
                payment = CashPurchasePayment(amount)
            }
            return this
        }

        /**
         * As in the plain chain, only this method records the amount used for terminal
         * authorization.
         */
        override fun addCardPayment(amount: BigDecimal): CalculableOptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two card payments")
            }

            builder.apply {
                payment = CardPurchasePayment(amount)
                possibleTerminalAuthAmount = amount
            }
            return this
        }

        override fun addEftCardPayment(amount: BigDecimal): CalculableOptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two eft card payments")
            }
            builder.apply {
                payment = EftCardPurchasePayment(amount)
            }
            return this
        }

        override fun addAlipayPayment(amount: BigDecimal, consumerId: String): CalculableOptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two alipay payments")
            }
            builder.apply {
                payment = AlipayPurchasePayment(amount, consumerId)
            }
            return this
        }

        override fun addWechatPayment(amount: BigDecimal, consumerId: String): CalculableOptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two wechat payments")
            }
            builder.apply {
                payment = WechatPurchasePayment(amount, consumerId)
            }
            return this
        }

        /**
         * Rejects a second payment just like the typed add methods do.
         */
        override fun setPayment(payment: PurchasePayment): CalculableOptionalStep {
            if (builder::payment.isInitialized) {
                throw IllegalArgumentException("You cannot have two wechat payments")
            }
            builder.apply {
                this.payment = payment
            }
            return this
        }

        override fun setLocation(location: Location?): CalculableOptionalStep {
            builder.location = location
            return this
        }

        override fun setExternalId(externalId: String?): CalculableOptionalStep {
            builder.externalId = externalId
            return this
        }

        override fun setNote(note: String?): CalculableOptionalStep {
            builder.note = note
            return this
        }

        override fun setCashierId(cashierId: String?): CalculableOptionalStep {
            builder.cashierId = cashierId
            return this
        }

        override fun setCustomerId(customerId: String?): CalculableOptionalStep {
            builder.customerId = customerId
            return this
        }

        override fun setEmailForReceipt(emailForReceipt: String?): CalculableOptionalStep {
            builder.emailForReceipt = emailForReceipt
            return this
        }

        override fun setCashRegisterId(cashRegisterId: String?): CalculableOptionalStep {
            builder.cashRegisterId = cashRegisterId
            return this
        }

        override fun setShopId(shopId: String?): CalculableOptionalStep {
            builder.shopId = shopId
            return this
        }

        /**
         * Returns the same SaleBuilder that recalculate has been updating, with no final
         * recalculation at this point.
         */
        override fun build(): SaleBuilder {
            return builder
        }
    }

    /**
     * Entry stage of the plain chain: only the amount can be set.
     */
    interface AmountStep {
        fun setAmount(amount: BigDecimal): CurrencyStep
    }

    /**
     * Second stage: the currency must follow the amount.
     */
    interface CurrencyStep {
        fun setCurrency(currency: Currency): TaxTypeStep
    }

    /**
     * Third stage: all three methods only set isIncludeTax and move on to the payment step.
     */
    interface TaxTypeStep {
        fun unitPricesIncludeTax(): PaymentMethodStep

        fun unitPricesExcludeTax(): PaymentMethodStep

        fun setUnitPricesIncludeTax(includeTax: Boolean): PaymentMethodStep
    }

    /**
     * Every method leads to OptionalStep, so following the types allows exactly one payment choice
     * before the optional fields.
     */
    interface PaymentMethodStep {
        fun addCashPayment(amount: BigDecimal): OptionalStep

        fun addCardPayment(amount: BigDecimal): OptionalStep

        fun addEftCardPayment(amount: BigDecimal): OptionalStep

        fun addAlipayPayment(amount: BigDecimal, consumerId: String): OptionalStep

        fun addWechatPayment(amount: BigDecimal, consumerId: String): OptionalStep

        fun setPayment(payment: PurchasePayment): OptionalStep
    }

    /**
     * Each setter returns this step again, so calls may repeat in any order, with the last value
     * for a field winning.
     */
    interface OptionalStep {
        fun setSaleItems(saleItems: List<SaleItem>?): OptionalStep

        fun setLocation(location: Location?): OptionalStep

        fun setExternalId(externalId: String?): OptionalStep

        fun setNote(note: String?): OptionalStep

        fun setCashierId(cashierId: String?): OptionalStep

        fun setCustomerId(customerId: String?): OptionalStep

        fun setEmailForReceipt(emailForReceipt: String?): OptionalStep

        fun setCashRegisterId(cashRegisterId: String?): OptionalStep

        fun setShopId(shopId: String?): OptionalStep

        fun build(): SaleBuilder
    }

    /**
     * Tip and service charge loop back to this step. Only choosing a payment moves on to
     * CalculableOptionalStep.
     */
    interface CalculablePaymentMethodStep {
        fun addCashPayment(amount: BigDecimal): CalculableOptionalStep

        fun addCardPayment(amount: BigDecimal): CalculableOptionalStep

        fun addEftCardPayment(amount: BigDecimal): CalculableOptionalStep

        fun addAlipayPayment(amount: BigDecimal, consumerId: String): CalculableOptionalStep

        fun addWechatPayment(amount: BigDecimal, consumerId: String): CalculableOptionalStep

        fun setPayment(payment: PurchasePayment): CalculableOptionalStep

        fun setTip(tipItem: TipItem?): CalculablePaymentMethodStep

        fun setServiceCharge(serviceChargeItem: ServiceChargeItem?): CalculablePaymentMethodStep
    }

    /**
     * Has no setSaleItems, since in the calculating chain the items come only from recalculate.
     */
    interface CalculableOptionalStep {
        fun setLocation(location: Location?): CalculableOptionalStep

        fun setExternalId(externalId: String?): CalculableOptionalStep

        fun setNote(note: String?): CalculableOptionalStep

        fun setCashierId(cashierId: String?): CalculableOptionalStep

        fun setCustomerId(customerId: String?): CalculableOptionalStep

        fun setEmailForReceipt(emailForReceipt: String?): CalculableOptionalStep

        fun setCashRegisterId(cashRegisterId: String?): CalculableOptionalStep

        fun setShopId(shopId: String?): CalculableOptionalStep

        fun build(): SaleBuilder
    }

    companion object {
        /**
         * Creates a new builder object
         * @return [AmountStep] to continue
         */
        @JvmStatic
        fun newBuilder(): AmountStep = SaleBuilderUnfinished()

        /**
         * Creates a new builder object with calculations
         * @param saleItems items to be calculated
         * @param currency currency to use, also important for rounding
         * @param includeTax if tax should be included in all prices
         * @return [CalculablePaymentMethodStep] to continue
         */
        @JvmStatic
        fun newBuilder(
            saleItems: List<PurchaseItem>,
            currency: Currency,
            includeTax: Boolean
        ): CalculablePaymentMethodStep = CalculationSaleBuilderUnfinished(saleItems, currency, includeTax)
    }
}
