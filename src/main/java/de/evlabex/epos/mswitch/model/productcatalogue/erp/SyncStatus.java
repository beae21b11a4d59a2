/*
 * Status values for ErpProductCatalogue.lastSyncStatus; Jackson maps each one by its constant
 * name.
 */
package de.evlabex.epos.mswitch.model.productcatalogue.erp;

public enum SyncStatus {

    SUCCESS,
    FAILED,
    RUNNING,
    REQUESTED
}
