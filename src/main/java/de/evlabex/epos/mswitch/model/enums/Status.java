package de.evlabex.epos.mswitch.model.enums;

/**
 * Generic Status code.
 */
public enum Status {
    /**
     * Merchant and MerchantEdit use this type. They do not use the enum of the same name in the
     * merchant package.
     */
    DISABLED,
    ENABLED,
    CLOSED
}
