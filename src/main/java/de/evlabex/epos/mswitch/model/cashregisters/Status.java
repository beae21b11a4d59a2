package de.evlabex.epos.mswitch.model.cashregisters;

/**
 * The status of a cash register
 */
public enum Status {
    /**
     * Jackson maps these by name by default, so renaming a constant changes its JSON value.
     */
    DISABLED,
    ENABLED,
    CLOSED
}
