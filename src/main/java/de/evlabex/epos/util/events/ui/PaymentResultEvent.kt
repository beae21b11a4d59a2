/*
 * Contract for payment result events: a title, an optional detail text from a resource id, and
 * confirmation.
 */
package de.evlabex.epos.util.events.ui

import android.content.Context
import de.evlabex.epos.util.events.ConfirmableEvent

interface PaymentResultEvent: ConfirmableEvent {
    fun getTitle(context: Context): String
    val detail: Int?
    val detailArgs: Array<Any>
    /**
     * A null detail gives an empty string; the args are applied only when there are any.
     */
    fun getDetail(context: Context): String = detail?.let {
        when {
            detailArgs.isNotEmpty() -> context.getString(it, *detailArgs)
            else -> context.getString(it)
        }
    } ?: ""
    fun confirm()
}
