package de.evlabex.epos.mswitch.model.cashregisters.shift;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * A mapping entity to Java for opening a cash register shift.
 *
 */
public final class CashRegisterShiftOpen {

    /**
     * The amount the cashier counts in at opening time
     */
    @JsonProperty("openingAmount")
    private BigDecimal openingAmount;

    /**
     * An optional opening note
     */
    @JsonProperty("openingNote")
    private String openingNote;

    /**
     * This is the only constructor. openingNote may be null because it is optional, and neither
     * value is checked.
     */
    public CashRegisterShiftOpen(BigDecimal openingAmount, String openingNote) {
        this.openingAmount = openingAmount;
        this.openingNote = openingNote;
    }

    public BigDecimal getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(BigDecimal openingAmount) {
        this.openingAmount = openingAmount;
    }

    public String getOpeningNote() {
        return openingNote;
    }

    public void setOpeningNote(String openingNote) {
        this.openingNote = openingNote;
    }
}
