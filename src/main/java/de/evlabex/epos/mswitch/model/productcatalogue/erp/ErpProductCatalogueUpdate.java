/*
 * Update model that adds the same priceLists and productsFilter JSON properties as
 * ErpProductCatalogueInit to the fields of ProductCatalogueUpdate.
 */
package de.evlabex.epos.mswitch.model.productcatalogue.erp;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueUpdate;

import java.util.List;

public class ErpProductCatalogueUpdate extends ProductCatalogueUpdate{

    /**
     * Null when the key is absent, so after reading, an absent list and an empty list are distinct
     * values.
     */
    @JsonProperty("priceLists")
    private List<ErpPriceList> priceLists;

    @JsonProperty("productsFilter")
    private String productsFilter;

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
