package de.evlabex.epos.model.sale.operation

/**
 * A sale operation that carries payments; operations on an earlier sale also name that sale.
 */
interface PaymentsHolder<T> {
    val payments: List<T>?
    val originalSaleId: String?
        get() = null
}
