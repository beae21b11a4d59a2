/*
 * Lists eight role constants covering system, admin, merchant and partner users, with no data
 * attached.
 */
package de.evlabex.epos.mswitch.model.enums;

/**
 * Role types.
 */
public enum Role {
    SYSTEM_ADMIN,
    ADMIN,
    MERCHANT_ADMIN,
    MERCHANT_ADVANCED_USER,
    MERCHANT_USER,
    MERCHANT_AUDITOR,
    PARTNER_ADMIN,
    PARTNER_TECHNICAL_USER
}
