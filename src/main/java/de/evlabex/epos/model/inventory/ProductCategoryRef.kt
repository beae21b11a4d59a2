/*
 * Parcelable wrapper around one nullable id that defaults to null.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductCategoryRef(

        val id: String? = null

) : Parcelable
