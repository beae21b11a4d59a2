package com.renbezo.easyentry.appmodules.main.logic;

/**
 * Implemented by a TicketValidatedCallback that may print a participant's badge on the Zebra
 * printer right after a check-in.
 */
public interface PrintValidator {

    /** Whether the printer settings ask for a badge print after this kind of check-in. */
    boolean isAutomatedPrintEnabled();
}
