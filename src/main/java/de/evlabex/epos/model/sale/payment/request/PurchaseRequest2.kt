/*
 * Empty marker interface; its implementers become ReferenceRequest and so Parcelable.
 */
package de.evlabex.epos.model.sale.payment.request

interface PurchaseRequest2 : ReferenceRequest
