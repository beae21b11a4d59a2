package de.evlabex.epos.model.sale.payment.request

/**
 * Both a return and a reference transaction, so the empty singletons fit either role.
 */
interface ReturnableRequest2 : ReturnRequest2, ReferenceTransactionRequest

/** The name the payment methods use for it. */
typealias ReturnableRequest = ReturnableRequest2
