/*
 * Roles a user account can hold, across system, merchant and partner scopes.
 */
package de.evlabex.epos.model.user

enum class Role {
    SYSTEM_ADMIN,
    ADMIN,
    MERCHANT_ADMIN,
    MERCHANT_ADVANCED_USER,
    MERCHANT_USER,
    MERCHANT_AUDITOR,
    PARTNER_ADMIN,
    PARTNER_TECHNICAL_USER
}
