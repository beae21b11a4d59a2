/*
 * Gives a parcelable type access to an optional list of payment statuses.
 */
package de.evlabex.epos.model.sale.response2

import android.os.Parcelable

interface HasStatuses : Parcelable {
    val statuses: List<PaymentStatus2>?
}
