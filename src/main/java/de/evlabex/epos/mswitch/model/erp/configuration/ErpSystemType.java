package de.evlabex.epos.mswitch.model.erp.configuration;

/**
 * ErpSystem with ErpSystemType.
 */
public enum ErpSystemType {
    /**
     * This is the only constant, and it is matched by name.
     */
    SAP_BY_DESIGN
}
