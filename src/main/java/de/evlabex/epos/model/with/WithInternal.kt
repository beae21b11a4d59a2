/*
 * Returns null for a null or empty collection, otherwise a new list copy.
 */
package de.evlabex.epos.model.with

internal fun <E> toListOrNull(collection: Collection<E>?): List<E>? {
    return if (collection != null && !collection.isEmpty()) collection.toList() else null
}

/**
 * Both functions would otherwise compile to the same JVM signature.
 */
@JvmName("toListOrNullExt")
internal fun <E> Collection<E>?.toListOrNull(): List<E>? = toListOrNull(this)
