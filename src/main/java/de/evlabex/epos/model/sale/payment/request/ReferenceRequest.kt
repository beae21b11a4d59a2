/*
 * Empty marker interface that makes its implementers ParcelableRequest and so Parcelable.
 */
package de.evlabex.epos.model.sale.payment.request

interface ReferenceRequest: ParcelableRequest
