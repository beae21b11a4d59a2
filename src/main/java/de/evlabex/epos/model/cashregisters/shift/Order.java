/*
 * Collects the shift columns to sort by and an optional direction, then renders them as one
 * comma-separated sort string. The column methods add or remove fixed names in a set, asc and desc
 * overwrite the direction, the contains and is methods report the current state, and build simply
 * returns toString.
 */
package de.evlabex.epos.model.cashregisters.shift;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

@Deprecated
public class Order {

    /**
     * Being a HashSet, repeated adds of the same column keep one entry, and the set's iteration
     * order, not the order of calls, decides the column order in the output.
     */
    private Set<String> columns = new HashSet<>();
    private String sortDirection;

    public Order openTime() {
        columns.add("openTime");
        return this;
    }

    public Order closeTime() {
        columns.add("closeTime");
        return this;
    }

    public Order closingAmount() {
        columns.add("closingAmount");
        return this;
    }

    public Order removeOpenTime() {
        columns.remove("openTime");
        return this;
    }

    public Order removeCloseTime() {
        columns.remove("closeTime");
        return this;
    }

    public Order removeClosingAmount() {
        columns.remove("closingAmount");
        return this;
    }

    public boolean containsOpenTime() {
        return columns.contains("openTime");
    }

    public boolean containsCloseTime() {
        return columns.contains("closeTime");
    }

    public boolean containsClosingAmount() {
        return columns.contains("closingAmount");
    }

    public Order asc() {
        sortDirection = "asc";
        return this;
    }

    public boolean isOrderAsc() {
        return "asc".equals(sortDirection);
    }

    public boolean isOrderDesc() {
        return "desc".equals(sortDirection);
    }

    public Order desc() {
        sortDirection = "desc";
        return this;
    }

    public String build() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.join(",", columns));
        if (!TextUtils.isEmpty(sortDirection)) {
            sb.append(",");
            sb.append(sortDirection);
        }
        return sb.toString();
    }
}
