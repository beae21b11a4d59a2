/*
 * Holds the eight money totals of a shift report's cash balance as BigDecimal fields that Jackson
 * reads from, and writes to, JSON keys of the same names. Every field starts null and stays null
 * when its key is absent. No method here computes or checks one amount against another.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.math.BigDecimal;

/** Backend (mswitch) data object ShiftReportCashBalance; the converters map it to and from the public model. */
public class ShiftReportCashBalance {
    /**
     * Each amount keeps the scale of the JSON number, so 5.0 and 5.00 are unequal under equals but
     * equal under compareTo. Compare these amounts with compareTo.
     */
    @JsonProperty("cashPurchases")
    private BigDecimal cashPurchases;

    @JsonProperty("cashRefunds")
    private BigDecimal cashRefunds;

    @JsonProperty("openingAmount")
    private BigDecimal openingAmount;

    @JsonProperty("closingAmount")
    private BigDecimal closingAmount;

    @JsonProperty("expectedClosingAmount")
    private BigDecimal expectedClosingAmount;

    @JsonProperty("actualClosingAmount")
    private BigDecimal actualClosingAmount;

    @JsonProperty("cashOperationsBalance")
    private BigDecimal cashOperationsBalance;

    /**
     * Stored as sent; nothing here derives it from the other amounts.
     */
    @JsonProperty("shortOver")
    private BigDecimal shortOver;

    /**
     * Jackson needs this no-argument constructor to create the object before it sets the fields.
     * It sets nothing itself, so each amount is null until assigned.
     */
    public ShiftReportCashBalance() {
    }

    public BigDecimal getCashPurchases() {
        return cashPurchases;
    }

    public void setCashPurchases(BigDecimal cashPurchases) {
        this.cashPurchases = cashPurchases;
    }

    public BigDecimal getCashRefunds() {
        return cashRefunds;
    }

    public void setCashRefunds(BigDecimal cashRefunds) {
        this.cashRefunds = cashRefunds;
    }

    public BigDecimal getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(BigDecimal openingAmount) {
        this.openingAmount = openingAmount;
    }

    public BigDecimal getClosingAmount() {
        return closingAmount;
    }

    public void setClosingAmount(BigDecimal closingAmount) {
        this.closingAmount = closingAmount;
    }

    public BigDecimal getExpectedClosingAmount() {
        return expectedClosingAmount;
    }

    public void setExpectedClosingAmount(BigDecimal expectedClosingAmount) {
        this.expectedClosingAmount = expectedClosingAmount;
    }

    public BigDecimal getActualClosingAmount() {
        return actualClosingAmount;
    }

    public void setActualClosingAmount(BigDecimal actualClosingAmount) {
        this.actualClosingAmount = actualClosingAmount;
    }

    public BigDecimal getCashOperationsBalance() {
        return cashOperationsBalance;
    }

    public void setCashOperationsBalance(BigDecimal cashOperationsBalance) {
        this.cashOperationsBalance = cashOperationsBalance;
    }

    public BigDecimal getShortOver() {
        return shortOver;
    }

    public void setShortOver(BigDecimal shortOver) {
        this.shortOver = shortOver;
    }
}
