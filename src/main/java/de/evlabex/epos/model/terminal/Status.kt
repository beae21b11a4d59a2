/*
 * Lists the lifecycle states of a terminal, which Terminal parcels by name.
 */
package de.evlabex.epos.model.terminal

enum class Status {
    DISABLED,
    ENABLED,
    CLOSED
}
