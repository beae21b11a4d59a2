/*
 * Stands in as a cash drawer device that is its own cash drawer extension, reporting empty text
 * for every name and id and OTHER as the communication type.
 */
package de.evlabex.epos.internal.defaults

import de.evlabex.epos.extension.CommunicationType
import de.evlabex.epos.extension.EposPublicExtension
import de.evlabex.epos.extension.drawer.CashDrawerDevice
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension

/**
 * Null implementation of the extension and device interface.
 */
object NullObjects : EposCashDrawerExtension, CashDrawerDevice {

    // The placeholder itself, as the managers name it.
    val nullValue: NullObjects
        get() = this

    /**
     * Goes through asCashDrawerExtension, which returns this same singleton, so the device and its
     * extension are one instance.
     */
    override val extension: EposCashDrawerExtension
        get() = asCashDrawerExtension()

    override fun getExtensionVersion(): String = ""

    override fun getExtensionName(): String = ""

    override fun getVendor(): String = ""

    override val displayName: String
        get() = ""

    override val deviceId: String
        get() = ""

    override val communicationType: CommunicationType
        get() = CommunicationType.OTHER

    /**
     * Returns the singleton typed as the drawer extension.
     */
    fun asCashDrawerExtension() : EposCashDrawerExtension = this

    override fun getModelName(): String = ""


}
