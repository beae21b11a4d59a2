/*
 * Names the three kinds of terminal update: firmware, application and configuration.
 */
package de.evlabex.epos.model.terminal

enum class TerminalUpdateType {
	FIRMWARE,
	APPLICATION,
	CONFIGURATION
}
