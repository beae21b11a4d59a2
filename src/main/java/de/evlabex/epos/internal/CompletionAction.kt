/*
 * Clears the config, app and firmware errors on the shared CurrentVersions object each time this
 * RxJava Action runs.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.internal.TerminalManagerImpl.CurrentVersions
import io.reactivex.functions.Action

internal class CompletionAction(private val versions: CurrentVersions) :
    Action {

    override fun run() {
        versions.configError = null
        versions.appError = null
        versions.firmwareError = null
    }
}
