/*
 * One line of a shift report category: an item type, a name, and net, tax and gross amounts, each
 * bound by Jackson to the JSON key of the same name. The three amounts are stored independently,
 * and no method relates them.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.math.BigDecimal;

/** Backend (mswitch) data object ShiftReportCategoryItem; the converters map it to and from the public model. */
public class ShiftReportCategoryItem {
    /**
     * Serialized by constant name as CATEGORIZED, NOT_CATEGORIZED or TOTAL. Under Jackson's
     * defaults, any other JSON value fails deserialization.
     */
    @JsonProperty("itemType")
    private ShiftReportCategoryItemType itemType;

    @JsonProperty("name")
    private String name;

    /**
     * Amounts keep the scale of the JSON number. Compare them with compareTo, because equals also
     * compares scale.
     */
    @JsonProperty("netAmount")
    private BigDecimal netAmount;

    @JsonProperty("taxAmount")
    private BigDecimal taxAmount;

    @JsonProperty("grossAmount")
    private BigDecimal grossAmount;

    public ShiftReportCategoryItem() {
    }

    public ShiftReportCategoryItemType getItemType() {
        return itemType;
    }

    public void setItemType(ShiftReportCategoryItemType itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(BigDecimal grossAmount) {
        this.grossAmount = grossAmount;
    }
}
