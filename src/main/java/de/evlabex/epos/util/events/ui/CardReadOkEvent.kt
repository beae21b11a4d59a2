/*
 * Contactless UI event for a successful card read.
 */
package de.evlabex.epos.util.events.ui

class CardReadOkEvent(title: Int, vararg args: Any?): BaseTerminalUiEvent(title, *args), ContactlessEvent
