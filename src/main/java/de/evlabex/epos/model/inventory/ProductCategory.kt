/*
 * Parcelable category record whose fields are all nullable and default to null; its parent is held
 * as a CategoryRef.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductCategory @JvmOverloads constructor(

        val id: String? = null,

        val name: String? = null,

        val version: Long? = null,

        val discount: String? = null,

        val parentCategory: CategoryRef? = null

) : Parcelable
