package de.evlabex.epos.internal.terminal.config.files

/**
 * Marker interface.
 */
interface ForceUpdateWhenCommunicationTypeChanged
