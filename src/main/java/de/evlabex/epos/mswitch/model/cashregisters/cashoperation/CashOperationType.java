package de.evlabex.epos.mswitch.model.cashregisters.cashoperation;

/**
 * The type of a cash operation
 */
public enum CashOperationType {
    /**
     * CASH_IN adds cash to the register and CASH_OUT removes it.
     */
    CASH_IN,
    CASH_OUT
}
