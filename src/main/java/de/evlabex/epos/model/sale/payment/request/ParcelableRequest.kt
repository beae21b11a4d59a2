/*
 * Root request type that ties the whole request hierarchy to Android Parcelable.
 */
package de.evlabex.epos.model.sale.payment.request

import android.os.Parcelable

interface ParcelableRequest : Parcelable
