package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object FailSale; the converters map it to and from the public model. */
public class FailSale extends Sale implements HasReference {
    @JsonProperty("originalSaleId")
    private String originalSaleId;

    public FailSale() {
    }

    public String getOriginalSaleId() {
        return originalSaleId;
    }

    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }
}
