/*
 * Logs, at info level, whether the assigned configuration, application and firmware in an
 * AvailableUpdates are new and which backend version each carries.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.model.terminal.AvailableUpdates
import de.evlabex.epos.model.terminal.TerminalUpdateData

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object UpdateLogger : Consumer<AvailableUpdates> {

    override fun accept(updates: AvailableUpdates) {
        updates.log()
    }

    private fun AvailableUpdates.log() {
        // A missing item counts as not new, and its version is logged only when it is a
        // TerminalUpdateData, otherwise as null.
        val confNew = assignedConfiguration?.isNew?:false
        Timber.i("conf version(new: %s, backend version: %s", confNew, (assignedConfiguration as? TerminalUpdateData)?.version)

        val appNew= assignedApplication?.isNew?:false
        Timber.i("backend app version: %s, new: %s", (assignedApplication as? TerminalUpdateData)?.version, appNew)

        val fwNew= assignedFirmware?.isNew?:false
        Timber.i("backend fw version: %s, new: %s", (assignedFirmware as? TerminalUpdateData)?.version, fwNew)
    }
}
