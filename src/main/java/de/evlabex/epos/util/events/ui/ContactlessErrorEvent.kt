/*
 * Contactless UI event reporting an error with a formatted title.
 */
package de.evlabex.epos.util.events.ui

class ContactlessErrorEvent(title: Int, vararg args: Any?): BaseTerminalUiEvent(title, *args), ContactlessEvent
