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
        // A missing update is logged as not new.
        val confNew = configUpdate?.isNew?:false
        // The version is logged as null unless the update is a TerminalUpdateData.
        Timber.i("conf version(new: %s, backend version: %s", confNew, (configUpdate as? TerminalUpdateData)?.version)

        val appNew= appUpdate?.isNew?:false
        Timber.i("backend app version: %s, new: %s", (appUpdate as? TerminalUpdateData)?.version, appNew)

        val fwNew= firmwareUpdate?.isNew?:false
        Timber.i("backend fw version: %s, new: %s", (firmwareUpdate as? TerminalUpdateData)?.version, fwNew)
    }
}
