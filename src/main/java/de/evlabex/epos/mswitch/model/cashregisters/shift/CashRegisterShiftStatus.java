package de.evlabex.epos.mswitch.model.cashregisters.shift;

/**
 * Status of the shift
 *
 */
public enum CashRegisterShiftStatus {
    /**
     * Shift state. A shift is either OPEN or CLOSED.
     */
    OPEN,
    CLOSED
}
