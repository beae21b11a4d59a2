/*
 * Adds the money fields shared by sale requests that carry an amount: total, currency code,
 * location, whether unit prices include tax, line items and shop id. The class is abstract and
 * extends Sale, so each concrete sale type has these keys alongside Sale's own when Jackson writes
 * or reads it.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.Location;
import de.evlabex.epos.mswitch.model.sale.sales.SaleItem;
import java.math.BigDecimal;
import java.util.List;

/** Backend (mswitch) data object MonetarySale; the converters map it to and from the public model. */
public abstract class MonetarySale extends Sale {
    /**
     * BigDecimal keeps amounts such as 19.99 exact. Nothing here checks the total against the sum
     * of the items.
     */
    @JsonProperty("totalAmount")
    private BigDecimal totalAmount;

    /**
     * The currency is a code string here, not a Currency object as in ProductUnitPrice.
     */
    @JsonProperty("currencyCode")
    private String currencyCode;

    @JsonProperty("location")
    private Location location;

    @JsonProperty("unitPricesIncludeTax")
    private Boolean unitPricesIncludeTax;

    @JsonProperty("items")
    private List<SaleItem> items;

    @JsonProperty("shopId")
    private String shopId;

    public MonetarySale() {
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Boolean getUnitPricesIncludeTax() {
        return unitPricesIncludeTax;
    }

    /**
     * Returns the same field as getUnitPricesIncludeTax, so both return null when it is unset. A
     * caller that unboxes the result into a boolean must check for null first.
     */
    public Boolean isUnitPricesIncludeTax() {
        return unitPricesIncludeTax;
    }

    public void setUnitPricesIncludeTax(Boolean unitPricesIncludeTax) {
        this.unitPricesIncludeTax = unitPricesIncludeTax;
    }

    public List<SaleItem> getItems() {
        return items;
    }

    public void setItems(List<SaleItem> items) {
        this.items = items;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
