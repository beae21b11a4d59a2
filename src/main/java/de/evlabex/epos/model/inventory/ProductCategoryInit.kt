/*
 * Parcelable holder with the same nullable, null-defaulted fields as ProductCategoryEdit, but a
 * separate type, so the two never compare equal.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductCategoryInit @JvmOverloads constructor(

        val name: String? = null,

        val discount: String? = null,

        val displayOrder: Int? = null,

        val parentCategory: ProductCategoryRef? = null

) : Parcelable
