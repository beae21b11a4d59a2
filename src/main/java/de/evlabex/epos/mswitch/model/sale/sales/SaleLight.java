/*
 * A deprecated summary of a sale: its identity, status, type, start time, total, currency and a
 * list of light transactions. Jackson binds each field from its JSON key. The accessors are plain
 * field reads and writes with no validation, so any missing key leaves its field null.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.currency.Currency;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionLight;

import java.math.BigDecimal;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * Contains basic information about a sale.
 */
@Deprecated
public class SaleLight {

    @JsonProperty("currency")
    private Currency currency;

    @JsonProperty("id")
    private String id;

    /**
     * This field uses the ThreeTen backport OffsetDateTime, not java.time, so the mapper must be
     * able to read that type.
     */
    @JsonProperty("initialized")
    private OffsetDateTime initialized;

    @JsonProperty("originalSaleId")
    private String originalSaleId;

    /**
     * An unrecognized status name maps to UNKNOWN only when the mapper enables reading unknown
     * enum values as their default; otherwise it fails.
     */
    @JsonProperty("status")
    private SaleStatus status;

    @JsonProperty("totalAmount")
    private BigDecimal totalAmount;

    /**
     * Holds null, not an empty list, when the JSON has no transactions key.
     */
    @JsonProperty("transactions")
    private List<TransactionLight> transactions;

    @JsonProperty("type")
    private SaleType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginalSaleId() {
        return originalSaleId;
    }

    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    public SaleStatus getStatus() {
        return status;
    }

    public void setStatus(SaleStatus status) {
        this.status = status;
    }

    public SaleType getType() {
        return type;
    }

    public void setType(SaleType type) {
        this.type = type;
    }

    public OffsetDateTime getInitialized() {
        return initialized;
    }

    public void setInitialized(OffsetDateTime initialized) {
        this.initialized = initialized;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Returns the stored list reference itself, so changes made by a caller are visible through
     * this object.
     */
    public List<TransactionLight> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionLight> transactions) {
        this.transactions = transactions;
    }
}
