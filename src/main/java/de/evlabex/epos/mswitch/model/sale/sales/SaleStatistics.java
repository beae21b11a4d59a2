/*
 * Aggregated sale figures for one period, as bound from JSON: a count, a turnover, and average,
 * minimum and maximum amounts. The operation and status fields identify the group the figures
 * belong to. The accessors only read and write fields.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class SaleStatistics {

    @JsonProperty("avgAmount")
    private BigDecimal avgAmount;

    /**
     * count is a primitive long, so a missing key leaves it at 0 instead of null, unlike the
     * BigDecimal fields.
     */
    @JsonProperty("count")
    private long count;

    @JsonProperty("maxAmount")
    private BigDecimal maxAmount;

    @JsonProperty("minAmount")
    private BigDecimal minAmount;

    /**
     * Typed SaleType, not SaleOperation, so any of SaleType's ten names is accepted here.
     */
    @JsonProperty("operation")
    private SaleType operation;

    /**
     * The period label is kept as an unparsed string.
     */
    @JsonProperty("period")
    private String period;

    @JsonProperty("status")
    private SaleStatus status;

    @JsonProperty("turnover")
    private BigDecimal turnover;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public BigDecimal getTurnover() {
        return turnover;
    }

    public void setTurnover(BigDecimal turnover) {
        this.turnover = turnover;
    }

    public BigDecimal getAvgAmount() {
        return avgAmount;
    }

    public void setAvgAmount(BigDecimal avgAmount) {
        this.avgAmount = avgAmount;
    }

    public BigDecimal getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(BigDecimal minAmount) {
        this.minAmount = minAmount;
    }

    public BigDecimal getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(BigDecimal maxAmount) {
        this.maxAmount = maxAmount;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public SaleStatus getStatus() {
        return status;
    }

    public void setStatus(SaleStatus status) {
        this.status = status;
    }

    public SaleType getOperation() {
        return operation;
    }

    public void setOperation(SaleType operation) {
        this.operation = operation;
    }
}
