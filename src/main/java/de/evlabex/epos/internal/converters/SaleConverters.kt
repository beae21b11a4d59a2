/*
 * Translates sale data between the de.evlabex.epos.mswitch.model.sale.sales classes and the
 * de.evlabex.epos.model.sale.sales classes, with one nested object for each type and direction it
 * handles: ToModel objects map mswitch classes into model classes, and FromModel objects map them
 * back. Each public val exposes a nested object through the Converter interface, and that object's
 * convert passes the work to an extension function that does the mapping. Enum pairs are matched
 * only by constant name, through valueOf. The composite types (items, light sales, statistics,
 * full sales) convert their nested fields through Converters.convert, using either the enum
 * converters here or converters from sibling objects such as PaymentConverters, CurrencyConverter
 * and ShopConverter. The getters at the end return converters held by SaleConverters2.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.SendReceiptRequest
import de.evlabex.epos.model.sale.sales.PeriodGrouping
import de.evlabex.epos.model.sale.sales.SaleOperation
import de.evlabex.epos.model.sale.sales.SaleStatisticsGroupingType
import de.evlabex.epos.model.sale.sales.SaleStatisticsStatus
import de.evlabex.epos.mswitch.model.sale.sales.Sale
import de.evlabex.epos.mswitch.model.sale.sales.SaleItem
import de.evlabex.epos.mswitch.model.sale.sales.SaleItemType
import de.evlabex.epos.mswitch.model.sale.sales.SaleLight
import de.evlabex.epos.mswitch.model.sale.sales.SaleStatistics
import de.evlabex.epos.mswitch.model.sale.sales.SaleStatus
import de.evlabex.epos.mswitch.model.sale.sales.SaleType
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

/**
 * Every field is a converter object, a factory lambda or a getter, so no field holds mutable state
 * and one shared instance serves all callers with no setup or required call order.
 */
internal object SaleConverters {

    /**
     * Typed as the Converter interface rather than as the object, so callers depend only on
     * convert; the field points at the same singleton as SaleItemTypeToModel.
     */
    internal val saleItemTypeToModelConverter: Converter<SaleItemType, de.evlabex.epos.model.sale.sales.SaleItemType> = SaleItemTypeToModel

    internal object SaleItemTypeToModel : Converter<SaleItemType, de.evlabex.epos.model.sale.sales.SaleItemType> {
        override fun convert(saleItemType: SaleItemType): de.evlabex.epos.model.sale.sales.SaleItemType = saleItemType.convertSaleItemType()

        /**
         * valueOf looks up the constant by its exact name, so both enums must declare identical
         * names. If a constant named FOO exists only on the mswitch side, valueOf throws
         * IllegalArgumentException when that value is converted, not at compile time. The same
         * rule holds for every valueOf mapping in this object.
         */
        internal fun SaleItemType.convertSaleItemType(): de.evlabex.epos.model.sale.sales.SaleItemType = de.evlabex.epos.model.sale.sales.SaleItemType.valueOf(name)
    }

    /**
     * SaleItemToModel and SaleItemFromModel read these converter fields when they convert, not
     * while this object is being initialised, so the order in which the fields are declared does
     * not matter.
     */
    val saleItemTypeFromModelConverter: Converter<de.evlabex.epos.model.sale.sales.SaleItemType, SaleItemType> = SaleItemTypeFromModel

    internal object SaleItemTypeFromModel : Converter<de.evlabex.epos.model.sale.sales.SaleItemType, SaleItemType> {
        override fun convert(saleItemType: de.evlabex.epos.model.sale.sales.SaleItemType): SaleItemType =
                saleItemType.convertSaleItemType()

        /**
         * Shares its name with the extension in SaleItemTypeToModel, but the receivers differ and
         * each function is scoped to its own object, so the two never clash; inside convert, the
         * receiver type selects this one.
         */
        internal fun de.evlabex.epos.model.sale.sales.SaleItemType.convertSaleItemType(): SaleItemType =
                SaleItemType.valueOf(name)
    }

    val saleItemToModelConverter: Converter<SaleItem, de.evlabex.epos.model.sale.sales.SaleItem> = SaleItemToModel

    internal object SaleItemToModel : Converter<SaleItem, de.evlabex.epos.model.sale.sales.SaleItem> {
        override fun convert(saleItem: SaleItem): de.evlabex.epos.model.sale.sales.SaleItem = saleItem.convertSaleItem()

        /**
         * Builds the model item with positional constructor arguments, so the argument order must
         * match the model constructor exactly; swapping two arguments of the same type would still
         * compile and silently put values in the wrong fields. Only type is converted; every other
         * value is passed through as it is, with internalProductId last here even though the
         * reverse mapping sets it before categoryName.
         */
        internal fun SaleItem.convertSaleItem(): de.evlabex.epos.model.sale.sales.SaleItem {
            return de.evlabex.epos.model.sale.sales.SaleItem(Converters.convert(this.type, saleItemTypeToModelConverter), this.description
                    , this.unitPrice, this.unitPriceModified, this.quantity
                    , this.unitTax, this.itemTotal, this.externalProductId
                    , this.categoryName, this.externalCategoryId, this.internalProductId)
        }
    }

    val saleItemFromModelConverter: Converter<de.evlabex.epos.model.sale.sales.SaleItem, SaleItem> = SaleItemFromModel

    internal object SaleItemFromModel : Converter<de.evlabex.epos.model.sale.sales.SaleItem, SaleItem> {
        override fun convert(saleItem: de.evlabex.epos.model.sale.sales.SaleItem): SaleItem = saleItem.convertSaleItem()

        /**
         * The reverse direction fills a mutable SaleItem created with its no-arg constructor,
         * using one setter per field. Because the fields are assigned by name, the order of the
         * setters does not matter, but a field added to either class must be copied here by hand,
         * or it keeps whatever the no-arg constructor gives it.
         */
        internal fun de.evlabex.epos.model.sale.sales.SaleItem.convertSaleItem(): SaleItem {
            val item = SaleItem()
            // The item type is the only field passed through a converter, so the name-matching
            // rule of the enum converters applies to it as well.
            item.type = Converters.convert(this.type, saleItemTypeFromModelConverter)
            item.description = this.description
            item.unitPrice = this.unitPrice
            item.unitPriceModified = this.unitPriceModified
            item.quantity = this.quantity
            item.unitTax = this.unitTax
            item.itemTotal = this.itemTotal
            item.externalProductId = this.externalProductId
            item.internalProductId = this.internalProductId
            item.categoryName = this.categoryName
            item.externalCategoryId = this.externalCategoryId
            return item
        }
    }

    /**
     * Status enums in both directions, mapped by constant name like the item types.
     */
    val saleStatusToModelConverter: Converter<SaleStatus, de.evlabex.epos.model.sale.sales.SaleStatus> = SaleStatusToModel

    internal object SaleStatusToModel : Converter<SaleStatus, de.evlabex.epos.model.sale.sales.SaleStatus> {
        override fun convert(saleStatus: SaleStatus): de.evlabex.epos.model.sale.sales.SaleStatus = saleStatus.convertSaleStatus()

        internal fun SaleStatus.convertSaleStatus(): de.evlabex.epos.model.sale.sales.SaleStatus = de.evlabex.epos.model.sale.sales.SaleStatus.valueOf(name)
    }

    val saleStatusFromModelConverter: Converter<de.evlabex.epos.model.sale.sales.SaleStatus, SaleStatus> = SaleStatusFromModel

    internal object SaleStatusFromModel : Converter<de.evlabex.epos.model.sale.sales.SaleStatus, SaleStatus> {
        override fun convert(saleStatus: de.evlabex.epos.model.sale.sales.SaleStatus): SaleStatus = saleStatus.convertSaleStatus()

        /**
         * Also a lookup by name, so any status the model declares must exist under the same name
         * in the mswitch enum before a value carrying it can be converted.
         */
        internal fun de.evlabex.epos.model.sale.sales.SaleStatus.convertSaleStatus(): SaleStatus = SaleStatus.valueOf(name)
    }

    val saleTypeToModelConverter: Converter<SaleType, de.evlabex.epos.model.sale.sales.SaleType> = SaleTypeToModel

    internal object SaleTypeToModel : Converter<SaleType, de.evlabex.epos.model.sale.sales.SaleType> {
        override fun convert(saleType: SaleType): de.evlabex.epos.model.sale.sales.SaleType = saleType.convertSaleType()

        internal fun SaleType.convertSaleType(): de.evlabex.epos.model.sale.sales.SaleType = de.evlabex.epos.model.sale.sales.SaleType.valueOf(name)
    }

    val saleTypeFromModelConverter: Converter<de.evlabex.epos.model.sale.sales.SaleType, SaleType> = SaleTypeFromModel

    internal object SaleTypeFromModel : Converter<de.evlabex.epos.model.sale.sales.SaleType, SaleType> {
        override fun convert(saleType: de.evlabex.epos.model.sale.sales.SaleType): SaleType = saleType.convertSaleType()

        internal fun de.evlabex.epos.model.sale.sales.SaleType.convertSaleType(): SaleType = SaleType.valueOf(name)
    }

    val saleLightToModelConverter: Converter<SaleLight, de.evlabex.epos.model.sale.sales.SaleLight> = SaleLightToModel

    internal object SaleLightToModel : Converter<SaleLight, de.evlabex.epos.model.sale.sales.SaleLight> {
        override fun convert(saleLight: SaleLight): de.evlabex.epos.model.sale.sales.SaleLight = saleLight.convertSaleLight()

        internal fun SaleLight.convertSaleLight(): de.evlabex.epos.model.sale.sales.SaleLight {
            // Status comes before type here, the reverse of the order in the Sale constructor, so
            // the two positional lists cannot be copied into each other unchanged. Transactions go
            // through PaymentConverters.transactionLightConverter rather than the
            // transactionConverter used for a full Sale, and currency goes through
            // CurrencyConverter.javaCurrencyConverter.
            return de.evlabex.epos.model.sale.sales.SaleLight(this.id, this.originalSaleId, Converters.convert(this.status, saleStatusToModelConverter)
                    , Converters.convert(this.type, saleTypeToModelConverter), this.initialized, this.totalAmount
                    , Converters.convert(this.currency, CurrencyConverter.javaCurrencyConverter), Converters.convert(this.transactions, PaymentConverters.transactionLightConverter))
        }
    }

    /**
     * A receipt request takes an email in its first constructor slot and a phone in its second;
     * this factory fills only the email slot and leaves the phone null.
     */
    val emailReceiptRequestFactory: (String) -> SendReceiptRequest = { email: String ->
        SendReceiptRequest(email, null)
    }

    /**
     * The counterpart of the email factory: only the phone slot is set and the email slot is null,
     * so each request made by these factories names exactly one channel.
     */
    val phoneReceiptRequestFactory: (String) -> SendReceiptRequest = { phone: String ->
        SendReceiptRequest(null, phone)
    }

    /**
     * The statistics-query enums from here on are converted only FromModel, toward the mswitch
     * side, and each is again matched by constant name.
     */
    val periodGroupingFromModelConverter: Converter<PeriodGrouping, de.evlabex.epos.mswitch.model.sale.sales.PeriodGrouping> = PeriodGroupingFromModel

    internal object PeriodGroupingFromModel : Converter<PeriodGrouping, de.evlabex.epos.mswitch.model.sale.sales.PeriodGrouping> {
        override fun convert(periodGrouping: PeriodGrouping): de.evlabex.epos.mswitch.model.sale.sales.PeriodGrouping =
                periodGrouping.convertPeriodGrouping()

        /**
         * Declared inline, so the valueOf call is copied into convert at compile time; it behaves
         * the same as the plain extensions above, including the exception on an unmatched name.
         */
        inline fun PeriodGrouping.convertPeriodGrouping(): de.evlabex.epos.mswitch.model.sale.sales.PeriodGrouping =
            de.evlabex.epos.mswitch.model.sale.sales.PeriodGrouping.valueOf(name)
    }

    val saleStatisticsGroupingTypeFromModelConverter: Converter<SaleStatisticsGroupingType, de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsGroupingType> = SaleStatisticsGroupingTypeFromModel

    internal object SaleStatisticsGroupingTypeFromModel : Converter<SaleStatisticsGroupingType
            , de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsGroupingType> {
        override fun convert(saleStatisticsGroupingType: SaleStatisticsGroupingType): de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsGroupingType =
                saleStatisticsGroupingType.convertSaleStatisticsGroupingType()

        inline fun SaleStatisticsGroupingType.convertSaleStatisticsGroupingType(): de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsGroupingType =
            de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsGroupingType.valueOf(name)
    }

    val saleOperationFromModelConverter: Converter<SaleOperation, de.evlabex.epos.mswitch.model.sale.sales.SaleOperation> = SaleOperationFromModel

    internal object SaleOperationFromModel : Converter<SaleOperation
            , de.evlabex.epos.mswitch.model.sale.sales.SaleOperation> {
        override fun convert(saleOperation: SaleOperation): de.evlabex.epos.mswitch.model.sale.sales.SaleOperation =
                saleOperation.convertSaleOperation()

        inline fun SaleOperation.convertSaleOperation(): de.evlabex.epos.mswitch.model.sale.sales.SaleOperation =
            de.evlabex.epos.mswitch.model.sale.sales.SaleOperation.valueOf(name)
    }

    val saleStatisticsStatusFromModelConverter: Converter<SaleStatisticsStatus, de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsStatus> = SaleStatisticsStatusFromModel

    internal object SaleStatisticsStatusFromModel : Converter<SaleStatisticsStatus
            , de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsStatus> {
        override fun convert(saleStatisticsStatus: SaleStatisticsStatus): de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsStatus =
                saleStatisticsStatus.convertSaleStatisticsStatus()

        inline fun SaleStatisticsStatus.convertSaleStatisticsStatus(): de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsStatus =
            de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsStatus.valueOf(name)
    }

    val saleStatisticsToModelConverter: Converter<SaleStatistics, de.evlabex.epos.model.sale.sales.SaleStatistics> = SaleStatisticsToModel

    internal object SaleStatisticsToModel : Converter<SaleStatistics
            , de.evlabex.epos.model.sale.sales.SaleStatistics> {
        override fun convert(saleStatistics: SaleStatistics): de.evlabex.epos.model.sale.sales.SaleStatistics =
                saleStatistics.convertSaleStatistics()

        // Builds the model statistics positionally. Period, turnover, the amount fields and count
        // pass through unchanged, and status uses the SaleStatus converter. Operation goes through
        // saleTypeToModelConverter, so its constants must match SaleType names on both sides.
        inline fun SaleStatistics.convertSaleStatistics(): de.evlabex.epos.model.sale.sales.SaleStatistics =
            de.evlabex.epos.model.sale.sales.SaleStatistics(
                this.period,
                Converters.convert(this.status, saleStatusToModelConverter),
                Converters.convert(this.operation, saleTypeToModelConverter),
                this.turnover,
                this.avgAmount,
                this.minAmount,
                this.maxAmount,
                this.count
            )
    }


    val saleToModelConverter: Converter<Sale, de.evlabex.epos.model.sale.sales.Sale> = SaleToModel

    internal object SaleToModel : Converter<Sale, de.evlabex.epos.model.sale.sales.Sale> {
        override fun convert(sale: Sale): de.evlabex.epos.model.sale.sales.Sale = sale.convertSale()

        internal fun Sale.convertSale(): de.evlabex.epos.model.sale.sales.Sale {
            // Assembles the full model Sale from 27 positional arguments, with type before status.
            // Merchant uses MerchantConverter, and both user and cancelledBy use
            // ModelConverters2.userConverter. Shop, currency, transactions, location and client
            // info use converters owned by other objects, while items reuse
            // saleItemToModelConverter. Ids, note, version and the flags are copied as they are.
            return de.evlabex.epos.model.sale.sales.Sale(this.id, this.originalSaleId, Converters.convert(this.type, saleTypeToModelConverter)
                    , Converters.convert(this.status, saleStatusToModelConverter), this.totalAmount
                    , Converters.convert(this.merchant, MerchantConverter.converter), Converters.convert(this.user, ModelConverters2.userConverter), this.note
                    , this.externalId, this.externalCashierId, this.customerId, this.cashierId, this.initialized
                    , Converters.convert(this.shop, ShopConverter.converter), Converters.convert(this.currency, CurrencyConverter.javaCurrencyConverter)
                    , this.unitPricesIncludeTax, Converters.convert(this.items, saleItemToModelConverter)
                    , Converters.convert(this.transactions, PaymentConverters.transactionConverter)
                    , Converters.convert(this.location, ClientInfoLocationConverter.modelLocationConverter)
                    , Converters.convert(this.clientInfo, ClientInfoLocationConverter.modelClientInfoConverter)
                    , this.merchantReceiptId, this.version, Converters.convert(this.cancelledBy, ModelConverters2.userConverter), this.shiftId
                    , this.cashRegisterId, this.isEmailForReceiptProvided, this.isMultitender)
        }
    }


    /**
     * Each getter reads the matching property of SaleConverters2 on every call and returns it
     * without wrapping, so the caller receives whatever that object holds at that moment.
     */
    fun getModifyPurchaseSaleConverter() = SaleConverters2.modifyPurchaseSaleConverter

    fun getSaleResponseConverter() = SaleConverters2.saleResponseConverter

    fun getSaleRequestConverter() = SaleConverters2.saleRequestConverter

    fun getPinVerificationMethodConverter() = SaleConverters2.pinVerificationMethodConverter

    // The converters reach the rest of the sale registry through these getters.
    fun getAMagStripeCardDataConverter() = SaleConverters2.aMagStripeCardDataConverter
    fun getCardAuthorizationPaymentResponseConverter() = SaleConverters2.cardAuthorizationPaymentResponseConverter
    fun getCardAuthorizePaymentResponseConverter() = SaleConverters2.cardAuthorizePaymentResponseConverter
    fun getCardCapturePaymentResponseConverter() = SaleConverters2.cardCapturePaymentResponseConverter
    fun getCardConfirmPaymentResponseConverter() = SaleConverters2.cardConfirmPaymentResponseConverter
    fun getCardDataConverter() = SaleConverters2.cardDataConverter
    fun getCardDataResponseConverter() = SaleConverters2.cardDataResponseConverter
    fun getCardDeclinePaymentResponseConverter() = SaleConverters2.cardDeclinePaymentResponseConverter
    fun getCardPreAuthorizationPaymentResponseConverter() = SaleConverters2.cardPreAuthorizationPaymentResponseConverter
    fun getCardPreAuthorizationSupplementPaymentResponseConverter() = SaleConverters2.cardPreAuthorizationSupplementPaymentResponseConverter
    fun getCardPurchasePaymentResponseConverter() = SaleConverters2.cardPurchasePaymentResponseConverter
    fun getCardQueryPaymentResponseConverter() = SaleConverters2.cardQueryPaymentResponseConverter
    fun getCardReferenceRefundPaymentResponseConverter() = SaleConverters2.cardReferenceRefundPaymentResponseConverter
    fun getCardResolvePaymentResponseConverter() = SaleConverters2.cardResolvePaymentResponseConverter
    fun getCardReversePaymentResponseConverter() = SaleConverters2.cardReversePaymentResponseConverter
    fun getEcomCardDataConverter() = SaleConverters2.ecomCardDataConverter
    fun getEmvCardDataConverter() = SaleConverters2.emvCardDataConverter
    fun getMagStripeCardDataConverter() = SaleConverters2.magStripeCardDataConverter
    fun getMagStripePtCardDataConverter() = SaleConverters2.magStripePtCardDataConverter
    fun getMkeCardDataConverter() = SaleConverters2.mkeCardDataConverter
    fun getPaymentStatusConverter() = SaleConverters2.paymentStatusConverter
    fun getSaleStatusConverter() = SaleConverters2.saleStatusConverter
    fun getTerminalConverter() = SaleConverters2.terminalConverter
    fun getUpdateCardDataConverter() = SaleConverters2.updateCardDataConverter

    /**
     * Returns the object itself, so callers can reach the singleton through a property; every read
     * yields the same instance.
     */
    val instance: SaleConverters
        get() = this
}
