/*
 * Describes a device by its id, display name, connection type and typed extension.
 */
package de.evlabex.epos.extension

interface EposDevice<EXTENSION : EposPublicExtension> {
    val deviceId: String
    val displayName: String
    val communicationType: CommunicationType
    val extension: EXTENSION
}
