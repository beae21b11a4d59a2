/*
 * Three PIN check outcomes: valid, invalid or locked.
 */
package de.evlabex.epos.model.erp

enum class PinValidityStatus {
    PIN_VALID,
    PIN_INVALID,
    PIN_LOCKED
}
