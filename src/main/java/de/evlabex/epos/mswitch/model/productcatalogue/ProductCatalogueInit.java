/*
 * JSON model for creating a product catalogue. It adds a merchant reference to the inherited
 * catalogue fields, and a "type" property selects which concrete class is read or written.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import de.evlabex.epos.mswitch.model.productcatalogue.erp.ErpProductCatalogueInit;
import de.evlabex.epos.mswitch.model.user.MerchantRef;

/**
 * Jackson uses the "type" property to pick the class: "INTERNAL" maps to this class and "EXTERNAL"
 * to ErpProductCatalogueInit. For example, a body with "type":"EXTERNAL" is read as the ERP
 * subclass, with its price lists and filter.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ProductCatalogueInit.class, name = "INTERNAL"),
        @JsonSubTypes.Type(value = ErpProductCatalogueInit.class, name = "EXTERNAL")
})
public class ProductCatalogueInit extends ProductCatalogueEdit {

    @JsonProperty("merchant")
    private MerchantRef merchant;

    public MerchantRef getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantRef merchant) {
        this.merchant = merchant;
    }
}
