/*
 * Names the two values, OFFLINE and ONLINE, that card responses report for pinVerificationMethod.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment;

public enum PinVerificationMethod {
    OFFLINE,
    ONLINE
}
