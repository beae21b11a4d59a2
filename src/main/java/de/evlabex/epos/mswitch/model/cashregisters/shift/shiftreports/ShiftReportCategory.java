/*
 * Groups a shift report's line items under one category: an enum type, a display name and a list
 * of ShiftReportCategoryItem, all mapped by Jackson to same-named JSON keys.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/** Backend (mswitch) data object ShiftReportCategory; the converters map it to and from the public model. */
public class ShiftReportCategory {
    /**
     * Jackson reads and writes this enum by constant name, so the JSON value "SALES" matches
     * SALES. An unknown name fails deserialization by default.
     */
    @JsonProperty("categoryType")
    private ShiftReportCategoryType categoryType;

    @JsonProperty("categoryItems")
    private List<ShiftReportCategoryItem> categoryItems;

    @JsonProperty("name")
    private String name;

    public ShiftReportCategory() {
    }

    public ShiftReportCategoryType getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(ShiftReportCategoryType categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Returns the list itself, not a copy; null when the key was absent.
     */
    public List<ShiftReportCategoryItem> getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(List<ShiftReportCategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
