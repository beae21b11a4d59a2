/*
 * Cancel request that refers to an earlier sale by id, with optional note.
 */
package de.evlabex.epos.model.sale.builder

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CancelRequest(
        override val originalSaleId: String,
        val note: String? = null
) : Request(), HasReference
