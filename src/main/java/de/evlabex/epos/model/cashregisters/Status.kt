/*
 * Defines three fixed status values with no attached data or behaviour.
 */
package de.evlabex.epos.model.cashregisters

enum class Status {
    DISABLED, ENABLED, CLOSED
}
