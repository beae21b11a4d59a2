/*
 * Request for the MODIFY_PURCHASE operation: it points at an earlier sale by id and version, and
 * supplies a total amount, an item list and a tax flag for unit prices. Unlike the other
 * referencing requests it carries no payments list and extends Sale directly. Every field is boxed
 * or a reference, so a value missing from the JSON stays null.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.SaleItem;

import java.math.BigDecimal;
import java.util.List;

public class ModifyPurchaseSale extends Sale implements HasReference {

    @JsonProperty("originalSaleId")
    private String originalSaleId;
    /**
     * Boxed Long, so an absent version is null rather than 0.
     */
    @JsonProperty("originalSaleVersion")
    private Long originalSaleVersion;
    @JsonProperty("totalAmount")
    private BigDecimal totalAmount;
    /**
     * The list is stored as given, and the getter returns that same list.
     */
    @JsonProperty("items")
    private List<SaleItem> items;
    /**
     * Boxed Boolean, so a missing flag is null, which differs from an explicit false.
     */
    @JsonProperty("unitPricesIncludeTax")
    private Boolean unitPricesIncludeTax;

    @Override
    public String getOriginalSaleId() {
        return originalSaleId;
    }

    @Override
    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    public Long getOriginalSaleVersion() {
        return originalSaleVersion;
    }

    public void setOriginalSaleVersion(Long originalSaleVersion) {
        this.originalSaleVersion = originalSaleVersion;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<SaleItem> getItems() {
        return items;
    }

    public void setItems(List<SaleItem> items) {
        this.items = items;
    }

    public Boolean getUnitPricesIncludeTax() {
        return unitPricesIncludeTax;
    }

    public void setUnitPricesIncludeTax(Boolean unitPricesIncludeTax) {
        this.unitPricesIncludeTax = unitPricesIncludeTax;
    }

}
