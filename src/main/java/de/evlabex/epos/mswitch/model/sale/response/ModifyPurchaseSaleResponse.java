/*
 * Response to a modify-purchase call, adding to SaleResponse the version of the sale it started
 * from, a note, the total, the item list and a multitender flag. Every field is a boxed type, so a
 * key missing from the JSON leaves it null rather than zero or false.
 */
package de.evlabex.epos.mswitch.model.sale.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.sales.SaleItem;
import java.math.BigDecimal;
import java.util.List;

/** Backend (mswitch) data object ModifyPurchaseSaleResponse; the converters map it to and from the public model. */
public class ModifyPurchaseSaleResponse extends SaleResponse {
    /**
     * Long rather than long: null means the JSON had no originalSaleVersion, so callers must check
     * it before unboxing to avoid a NullPointerException.
     */
    @JsonProperty("originalSaleVersion")
    private Long originalSaleVersion;

    @JsonProperty("note")
    private String note;

    @JsonProperty("totalAmount")
    private BigDecimal totalAmount;

    /**
     * Three states: true, false, or null when absent; a plain if on getUnitPricesIncludeTax()
     * unboxes it and throws on null.
     */
    @JsonProperty("unitPricesIncludeTax")
    private Boolean unitPricesIncludeTax;

    /**
     * The getter returns this same list, so adding to it alters the response.
     */
    @JsonProperty("items")
    private List<SaleItem> items;

    @JsonProperty("multitender")
    private Boolean multitender;

    public ModifyPurchaseSaleResponse() {
    }

    public Long getOriginalSaleVersion() {
        return originalSaleVersion;
    }

    public void setOriginalSaleVersion(Long originalSaleVersion) {
        this.originalSaleVersion = originalSaleVersion;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Boolean getUnitPricesIncludeTax() {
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

    public Boolean getMultitender() {
        return multitender;
    }

    public void setMultitender(Boolean multitender) {
        this.multitender = multitender;
    }
}
