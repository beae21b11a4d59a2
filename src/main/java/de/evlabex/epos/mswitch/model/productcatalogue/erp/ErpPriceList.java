/*
 * JSON model that holds only a price list identifier; the ERP catalogue classes use it as the
 * entries of their priceLists fields.
 */
package de.evlabex.epos.mswitch.model.productcatalogue.erp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErpPriceList {

    @JsonProperty("priceListId")
    private String priceListId;

    public String getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }
}
