package de.evlabex.epos.internal

import de.evlabex.epos.extension.terminal.EposTerminalExtension
import de.evlabex.epos.internal.terminal.TerminalExtension

/**
 * Exposes an internal TerminalExtension through the public interface. Each read is forwarded, so
 * values follow the wrapped extension.
 */
internal class TerminalExtensionAdapter(private val extension: TerminalExtension) :
    EposTerminalExtension {

    override val vendor: String
        get() = extension.vendor

    override val modelName: String
        get() = extension.modelName

    override val extensionVersion: String
        get() = extension.extensionVersion

    override val extensionName: String
        get() = extension.extensionName
}
