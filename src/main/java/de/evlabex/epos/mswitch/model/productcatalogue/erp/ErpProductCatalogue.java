/*
 * Extends the catalogue model with the state of its ERP sync runs: the start and end of the last
 * run, the end of the last successful run, and the last status. It also holds the price lists and
 * the product filter string that the ERP Init and Update models carry too.
 */
package de.evlabex.epos.mswitch.model.productcatalogue.erp;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogue;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

public class ErpProductCatalogue extends ProductCatalogue {

    /**
     * Kept apart from lastSyncEnd. Each timestamp has its own setter, and no order between them is
     * checked, so lastSyncEnd earlier than lastSyncStart is accepted as given.
     */
    @JsonProperty("lastSuccessSyncEnd")
    private OffsetDateTime lastSuccessSyncEnd;

    @JsonProperty("lastSyncEnd")
    private OffsetDateTime lastSyncEnd;

    @JsonProperty("lastSyncStart")
    private OffsetDateTime lastSyncStart;

    /**
     * Holds one of SUCCESS, FAILED, RUNNING or REQUESTED, or null when the key is absent.
     */
    @JsonProperty("lastSyncStatus")
    private SyncStatus lastSyncStatus;

    @JsonProperty("priceLists")
    private List<ErpPriceList> priceLists;

    /**
     * Free-form string; its syntax is not checked here.
     */
    @JsonProperty("productsFilter")
    private String productsFilter;

    public OffsetDateTime getLastSyncStart() {
        return lastSyncStart;
    }

    public void setLastSyncStart(OffsetDateTime lastSyncStart) {
        this.lastSyncStart = lastSyncStart;
    }

    public OffsetDateTime getLastSyncEnd() {
        return lastSyncEnd;
    }

    public void setLastSyncEnd(OffsetDateTime lastSyncEnd) {
        this.lastSyncEnd = lastSyncEnd;
    }

    public OffsetDateTime getLastSuccessSyncEnd() {
        return lastSuccessSyncEnd;
    }

    public void setLastSuccessSyncEnd(OffsetDateTime lastSuccessSyncEnd) {
        this.lastSuccessSyncEnd = lastSuccessSyncEnd;
    }

    public SyncStatus getLastSyncStatus() {
        return lastSyncStatus;
    }

    public void setLastSyncStatus(SyncStatus lastSyncStatus) {
        this.lastSyncStatus = lastSyncStatus;
    }

    public String getProductsFilter() {
        return productsFilter;
    }

    public void setProductsFilter(String productsFilter) {
        this.productsFilter = productsFilter;
    }

    public List<ErpPriceList> getPriceLists() {
        return priceLists;
    }

    public void setPriceLists(List<ErpPriceList> priceLists) {
        this.priceLists = priceLists;
    }
}
