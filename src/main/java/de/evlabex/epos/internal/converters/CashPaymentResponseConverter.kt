/*
 * Maps any cash payment response from the switch model onto CashPaymentResponse2 by checking its
 * runtime subtype and passing it to the purchase, reverse or refund converter held in
 * SaleConverters2. The object keeps no state, and convert only forwards to toModel.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.response2.CashPaymentResponse2
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPurchasePaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashRefundPaymentResponse
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashReversePaymentResponse
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CashPaymentResponseConverter : Converter<CashPaymentResponse, CashPaymentResponse2> {
    override fun convert(o: CashPaymentResponse): CashPaymentResponse2 {
        return toModel(o)
    }

    /**
     * Each branch casts its converter's output to CashPaymentResponse2, so a converter that
     * returned another type would raise ClassCastException. A subtype outside the three listed
     * falls to else, where error throws IllegalStateException, so a new cash response type needs
     * its own branch.
     */
    fun toModel(response: CashPaymentResponse): CashPaymentResponse2 {
        return when (response) {
            is CashPurchasePaymentResponse -> Converters.convert(
                response,
                SaleConverters2.cashPurchasePaymentResponseConverter
            ) as CashPaymentResponse2
            is CashReversePaymentResponse -> Converters.convert(
                response,
                SaleConverters2.cashReversePaymentResponseConverter
            ) as CashPaymentResponse2
            is CashRefundPaymentResponse -> Converters.convert(
                response,
                SaleConverters2.cashRefundPaymentResponseConverter
            ) as CashPaymentResponse2
            else -> error("Unknown CashPaymentResponse type.")
        }
    }
}
