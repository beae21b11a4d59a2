/*
 * Parcelable holder whose fields are all nullable and default to null; its parent is a
 * ProductCategoryRef rather than a CategoryRef.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductCategoryEdit @JvmOverloads constructor(

        val name: String? = null,

        val discount: String? = null,

        val displayOrder: Int? = null,

        val parentCategory: ProductCategoryRef? = null

) : Parcelable
