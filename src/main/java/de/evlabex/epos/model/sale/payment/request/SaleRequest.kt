/*
 * Empty marker interface that makes sale requests ParcelableRequest, and so Android Parcelable.
 */
package de.evlabex.epos.model.sale.payment.request

interface SaleRequest : ParcelableRequest
