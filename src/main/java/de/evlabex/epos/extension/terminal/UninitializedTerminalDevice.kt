/*
 * Terminal device that is not yet initialized, typed to the terminal extension.
 */
package de.evlabex.epos.extension.terminal

import de.evlabex.epos.extension.UninitializedDevice

interface UninitializedTerminalDevice : UninitializedDevice<EposTerminalExtension>
