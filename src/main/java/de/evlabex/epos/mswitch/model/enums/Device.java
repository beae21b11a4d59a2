/*
 * Lists three device kinds as plain constants: PC, SMARTPHONE and UNDEFINED.
 */
package de.evlabex.epos.mswitch.model.enums;

/**
 * Device types.
 */
public enum Device {
    PC,
    SMARTPHONE,
    UNDEFINED,
}
