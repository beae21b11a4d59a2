/*
 * Three backend processor kinds, declared with no fields or behaviour.
 */
package de.evlabex.epos.model.backend

enum class ProcessorType {
    SWITCH,
    CSB,
    NEXO
}
