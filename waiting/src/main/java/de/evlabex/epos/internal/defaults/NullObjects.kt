package de.evlabex.epos.internal.defaults

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.drawer.CashDrawerDevice
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension

/**
 * Null implementation of the extension and device interface.
 */
object NullObjects : EposCashDrawerExtension, CashDrawerDevice {

    /**
     * Returns this same object, so the extension and its device are one instance.
     */
    override val extension: EposPublicExtension
        get() = asCashDrawerExtension()

    /**
     * Every identifying text property is empty, never null.
     */
    override val extensionVersion: String
        get() = ""

    override val extensionName: String
        get() = ""

    override val vendor: String
        get() = ""

    override val displayName: String
        get() = ""

    override val deviceId: String
        get() = ""

    override val communicationType: CommunicationType
        get() = CommunicationType.OTHER

    /**
     * Exposes this object under its extension type only.
     */
    fun asCashDrawerExtension() : EposCashDrawerExtension = this

    override val modelName: String
        get() = ""


}
