/*
 * Sealed Parcelable base; ServiceChargeItem is one of its subclasses.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcelable

sealed class SaleItem : Parcelable
