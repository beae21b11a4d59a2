/*
 * Hides the internal CashDrawerExtension behind the public EposCashDrawerExtension.
 * getSelectedExtension in CashManagerImpl returns this wrapper, and each getter forwards to the
 * matching property of the wrapped extension.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.drawer.CashDrawerDevice
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension
import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice
import de.evlabex.epos.internal.drawer.CashDrawerExtension

/**
 * [EposCashDrawerExtension] wrapper to hide the internal [CashDrawerExtension].
 * @see EposCashDrawerExtension
 */
internal class CashDrawerExtensionWrapper(
    private val extension: CashDrawerExtension<CashDrawerDevice, UninitializedCashDrawerDevice>
) : EposCashDrawerExtension {

    /**
     * Nothing is cached; each call reads the extension's current value.
     */
    override fun getVendor(): String = extension.vendor

    override fun getModelName(): String = extension.modelName

    override fun getExtensionVersion(): String = extension.extensionVersion

    override fun getExtensionName(): String = extension.extensionName

}
