package de.evlabex.epos.mswitch.model.merchant;

/**
 * Merchant status type.
 */
public enum Status {
    DISABLED,
    ENABLED,
    CLOSED
}
