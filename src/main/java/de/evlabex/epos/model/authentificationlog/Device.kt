/*
 * The kind of client device recorded in AuthenticationLog, parceled by its constant name.
 */
package de.evlabex.epos.model.authentificationlog

enum class Device {
    PC,
    SMARTPHONE,
    UNDEFINED
}
