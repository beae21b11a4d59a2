/*
 * One line of a sale, bound from JSON by Jackson. It holds product and category identifiers, a
 * line type, and BigDecimal money and quantity values. Every value is stored exactly as received.
 * The accessors only read and write fields, so the class neither checks nor computes anything, and
 * fields missing from the JSON stay null.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class SaleItem {

    @JsonProperty("categoryName")
    private String categoryName;

    @JsonProperty("description")
    private String description;

    @JsonProperty("externalCategoryId")
    private String externalCategoryId;

    @JsonProperty("externalProductId")
    private String externalProductId;

    @JsonProperty("internalProductId")
    private String internalProductId;

    /**
     * The class never derives itemTotal. A payload with quantity 2 and unitPrice 3.50 keeps
     * whatever itemTotal it carries, even if that is not 7.00.
     */
    @JsonProperty("itemTotal")
    private BigDecimal itemTotal;

    /**
     * A BigDecimal, so fractional quantities such as 0.5 are kept without rounding.
     */
    @JsonProperty("quantity")
    private BigDecimal quantity;

    @JsonProperty("type")
    private SaleItemType type;

    @JsonProperty("unitPrice")
    private BigDecimal unitPrice;

    /**
     * This is stored alongside unitPrice rather than replacing it, and nothing here relates the
     * two.
     */
    @JsonProperty("unitPriceModified")
    private BigDecimal unitPriceModified;

    @JsonProperty("unitTax")
    private BigDecimal unitTax;

    public SaleItemType getType() {
        return type;
    }

    public void setType(SaleItemType type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getUnitPriceModified() {
        return unitPriceModified;
    }

    public void setUnitPriceModified(BigDecimal unitPriceModified) {
        this.unitPriceModified = unitPriceModified;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitTax() {
        return unitTax;
    }

    public void setUnitTax(BigDecimal unitTax) {
        this.unitTax = unitTax;
    }

    public BigDecimal getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(BigDecimal itemTotal) {
        this.itemTotal = itemTotal;
    }

    public String getExternalProductId() {
        return externalProductId;
    }

    public void setExternalProductId(String externalProductId) {
        this.externalProductId = externalProductId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getExternalCategoryId() {
        return externalCategoryId;
    }

    public void setExternalCategoryId(String externalCategoryId) {
        this.externalCategoryId = externalCategoryId;
    }

    public String getInternalProductId() {
        return internalProductId;
    }

    public void setInternalProductId(String internalProductId) {
        this.internalProductId = internalProductId;
    }
}
