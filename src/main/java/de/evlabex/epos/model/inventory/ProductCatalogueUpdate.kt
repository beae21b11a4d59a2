/*
 * Parcelable holder whose fields are all nullable and default to null, so a caller can fill in any
 * subset of them.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcelable
import de.evlabex.epos.model.merchant.MerchantRef
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductCatalogueUpdate @JvmOverloads constructor(

        val name: String? = null,

        val discount: String? = null,

        val description: String? = null,

        val merchant: MerchantRef? = null,

        val version: Long? = null

) : Parcelable
