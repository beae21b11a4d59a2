/*
 * Creation model that Jackson picks for "type":"EXTERNAL" through ProductCatalogueInit. It adds
 * price lists and a product filter to the inherited merchant and catalogue fields.
 */
package de.evlabex.epos.mswitch.model.productcatalogue.erp;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueInit;

import java.util.List;

public class ErpProductCatalogueInit extends ProductCatalogueInit {

    /**
     * Each entry carries only a priceListId; the list stays null when the key is absent.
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
