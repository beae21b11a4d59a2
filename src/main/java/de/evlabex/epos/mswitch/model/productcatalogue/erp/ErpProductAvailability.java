package de.evlabex.epos.mswitch.model.productcatalogue.erp;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.math.BigDecimal;

/** Backend (mswitch) data object ErpProductAvailability; the converters map it to and from the public model. */
public class ErpProductAvailability {
    @JsonProperty("stockQuantity")
    private BigDecimal stockQuantity;

    public ErpProductAvailability() {
    }

    public BigDecimal getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(BigDecimal stockQuantity) {
        this.stockQuantity = stockQuantity;
    }
}
