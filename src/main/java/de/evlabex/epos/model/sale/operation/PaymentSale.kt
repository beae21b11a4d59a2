/*
 * Sealed SaleBase subtype that is a PaymentsHolder parameterised with ReturnRequest2.
 */
package de.evlabex.epos.model.sale.operation

import de.evlabex.epos.model.sale.payment.request.ReturnRequest2

sealed class PaymentSale : SaleBase(),
    PaymentsHolder<ReturnRequest2>
