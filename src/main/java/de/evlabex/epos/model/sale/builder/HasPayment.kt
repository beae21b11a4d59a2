/*
 * Exposes a nullable payment, and the covariant T lets HasPayment<Sub> serve as
 * HasPayment<Payment>.
 */
package de.evlabex.epos.model.sale.builder

import de.evlabex.epos.model.sale.builder.payment.Payment

interface HasPayment<out T : Payment> {
    val payment: T?
}
