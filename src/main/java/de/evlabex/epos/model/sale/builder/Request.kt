/*
 * A sealed Parcelable base, so a when over Request can be exhaustive.
 */
package de.evlabex.epos.model.sale.builder

import android.os.Parcelable

sealed class Request : Parcelable
