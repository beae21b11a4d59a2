/*
 * Presents a TerminalExtension of any type parameters as an EposTerminalExtension, reading vendor,
 * model name, extension version and extension name from it on every call.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.terminal.EposTerminalExtension
import de.evlabex.epos.internal.terminal.TerminalExtension

internal class TerminalExtensionAdapter(private val extension: TerminalExtension<*, *>) :
    EposTerminalExtension {

    override fun getVendor(): String = extension.vendor

    override fun getModelName(): String = extension.modelName

    override fun getExtensionVersion(): String = extension.extensionVersion

    override fun getExtensionName(): String = extension.extensionName
}
