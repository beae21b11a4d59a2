/*
 * Possible states of a user account: disabled, enabled or closed.
 */
package de.evlabex.epos.model.user

enum class Status {
    DISABLED, ENABLED, CLOSED
}
