/*
 * Common sealed parent giving every sale response a status and id.
 */
package de.evlabex.epos.model.sale.response

import android.os.Parcelable

sealed class SaleResponse2 : Parcelable {
    abstract val status: SaleStatus2?
    abstract val id: String?
}
