/*
 * Subtype of EposDevice that adds no members and keeps the same extension type.
 */
package de.evlabex.epos.extension

interface UninitializedDevice<E : EposPublicExtension> : EposDevice<E>
