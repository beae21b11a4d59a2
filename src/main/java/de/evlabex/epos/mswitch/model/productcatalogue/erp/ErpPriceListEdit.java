/*
 * Has the same single priceListId field and JSON key as ErpPriceList, but is declared as its own
 * separate type.
 */
package de.evlabex.epos.mswitch.model.productcatalogue.erp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErpPriceListEdit {
    @JsonProperty("priceListId")
    private String priceListId;

    public String getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }
}
