/*
 * Empty marker interface under ReferenceRequest, implemented by the Wechat request classes.
 */
package de.evlabex.epos.model.sale.payment.request

interface ReferenceTransactionRequest : ReferenceRequest
