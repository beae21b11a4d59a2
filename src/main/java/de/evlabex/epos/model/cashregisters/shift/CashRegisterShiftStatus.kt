package de.evlabex.epos.model.cashregisters.shift

/**
 * Enumeration of possible cash register shift states
 */
enum class CashRegisterShiftStatus {
    /**
     * Parceled by name and restored with valueOf, so names must match.
     */
    OPEN,
    CLOSED
}
