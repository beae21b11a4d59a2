/*
 * Root of all payment models; it requires each of them to be an Android Parcelable.
 */
package de.evlabex.epos.model.sale.builder.payment

import android.os.Parcelable

interface Payment : Parcelable
