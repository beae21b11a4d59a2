/*
 * Holds a string resource id and its format args, resolved into the title with a Context.
 */
package de.evlabex.epos.util.events.ui

import android.content.Context

abstract class BaseTerminalUiEvent(val title: Int, private vararg val args: Any?): TerminalUiEvent {
    fun getTitle(context: Context): String =
            context.getString(title, *args)
}
