/*
 * Sealed Parcelable root that PaymentSale, ReturnSale2 and ReverseSale2 all extend.
 */
package de.evlabex.epos.model.sale.operation

import android.os.Parcelable

sealed class SaleBase  : Parcelable
