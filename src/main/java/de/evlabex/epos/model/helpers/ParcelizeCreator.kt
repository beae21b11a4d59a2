package de.evlabex.epos.model.helpers

import android.os.Parcelable

/**
 * The CREATOR that the parcelize plugin generates for a class; Kotlin sources cannot name it
 * directly.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Parcelable> parcelizeCreator(): Parcelable.Creator<T> =
        T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
