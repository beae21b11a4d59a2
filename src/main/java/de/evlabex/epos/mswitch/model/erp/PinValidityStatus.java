/*
 * Lists the three outcomes a PinValidity can carry: valid, invalid or locked.
 */
package de.evlabex.epos.mswitch.model.erp;

/**
 * PinValidity status.
 */
public enum PinValidityStatus {
    PIN_VALID,
    PIN_INVALID,
    PIN_LOCKED
}
