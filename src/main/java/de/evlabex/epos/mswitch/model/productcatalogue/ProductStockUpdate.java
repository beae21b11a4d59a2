/*
 * JSON model for a stock change of a product at one shop. It carries a quantity change, a reason
 * and a notification threshold, all held exactly as given without checks.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class ProductStockUpdate {

    @JsonProperty("notificationThreshold")
    private BigDecimal notificationThreshold;

    /**
     * BigDecimal keeps the change exact. The sign is not checked, so a negative value such as -3
     * passes through unchanged.
     */
    @JsonProperty("quantityChange")
    private BigDecimal quantityChange;

    @JsonProperty("reason")
    private String reason;

    @JsonProperty("shopId")
    private String shopId;


    /**
     * The no-argument constructor lets Jackson create the object before filling its fields through
     * the setters.
     */
    public ProductStockUpdate() {
    }


    /**
     * Takes the threshold first and the quantity change second. Both are BigDecimal, so swapping
     * them still compiles and silently exchanges the values.
     */
    public ProductStockUpdate(BigDecimal notificationThreshold, BigDecimal quantityChange, String reason, String shopId) {
        this.notificationThreshold = notificationThreshold;
        this.quantityChange = quantityChange;
        this.reason = reason;
        this.shopId = shopId;
    }

    public BigDecimal getNotificationThreshold() {
        return notificationThreshold;
    }

    public void setNotificationThreshold(BigDecimal notificationThreshold) {
        this.notificationThreshold = notificationThreshold;
    }

    public BigDecimal getQuantityChange() {
        return quantityChange;
    }

    public void setQuantityChange(BigDecimal quantityChange) {
        this.quantityChange = quantityChange;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
