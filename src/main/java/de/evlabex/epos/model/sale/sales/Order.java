/*
 * Builds the sort specification for the sales list from a set of column names and an optional
 * direction. date, amount and type add fixed names, the remove methods drop them, and toString,
 * also returned by build, joins the columns with commas and appends the direction.
 */
package de.evlabex.epos.model.sale.sales;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

@Deprecated
public class Order {

    private static final String PAYMENT_TYPE = "payments.type";
    private static final String TRANSACTION_AMOUNT = "totalAmount";
    private static final String TRANSACTION_DATE = "initialized";
    /**
     * With several columns, HashSet iteration order, not the order of the calls, decides their
     * sequence in the output.
     */
    private Set<String> columns = new HashSet<>();
    private String sortDirection;

    public Order date() {
        columns.add(TRANSACTION_DATE);
        return this;
    }

    public Order amount() {
        columns.add(TRANSACTION_AMOUNT);
        return this;
    }

    public Order type() {
        columns.add(PAYMENT_TYPE);
        return this;
    }

    public Order removeDate() {
        columns.remove(TRANSACTION_DATE);
        return this;
    }

    public Order removeAmount() {
        columns.remove(TRANSACTION_AMOUNT);
        return this;
    }

    public Order removeType() {
        columns.remove(PAYMENT_TYPE);
        return this;
    }

    public boolean containsDate() {
        return columns.contains(TRANSACTION_DATE);
    }

    public boolean containsAmount() {
        return columns.contains(TRANSACTION_AMOUNT);
    }

    public boolean containsType() {
        return columns.contains(PAYMENT_TYPE);
    }

    public Order asc() {
        sortDirection = "asc";
        return this;
    }

    public Order desc() {
        sortDirection = "desc";
        return this;
    }

    public boolean isDesc() {
        return "desc".equals(sortDirection);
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

    public String build() {
        return toString();
    }

    public String getCriteria() {
        // Strips every non-word character from the set's printed form, so "[initialized,
        // totalAmount]" becomes "initializedtotalAmount" and "[payments.type]" becomes
        // "paymentstype".
        return columns.toString().replaceAll("\\W", "");
    }
}
