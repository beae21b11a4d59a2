package de.evlabex.epos.model.sale.payment.request

/**
 * Adds no members. It only joins ReturnRequest2 and CardRequest under one type.
 */
interface CardPaymentRequest2 : ReturnRequest2, CardRequest
