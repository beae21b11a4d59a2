package de.evlabex.epos.mswitch.model.cashregisters.shift;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * A mapping entity to Java for closing a cash register shift.
 *
 */
public final class CashRegisterShiftClose {

    /**
     * The amount the cashier counts in at closing time
     */
    @JsonProperty("closingAmount")
    private BigDecimal closingAmount;

    /**
     * An optional closing note
     */
    @JsonProperty("closingNote")
    private String closingNote;

    /**
     * Leaves closingAmount and closingNote null until the setters run or JSON fills them.
     */
    public CashRegisterShiftClose() {}

    /**
     * closingNote may be null because the note is optional. closingAmount is stored exactly as
     * given.
     */
    public CashRegisterShiftClose(BigDecimal closingAmount, String closingNote) {
        this.closingAmount = closingAmount;
        this.closingNote = closingNote;
    }

    public BigDecimal getClosingAmount() {
        return closingAmount;
    }

    public void setClosingAmount(BigDecimal closingAmount) {
        this.closingAmount = closingAmount;
    }

    public String getClosingNote() {
        return closingNote;
    }

    public void setClosingNote(String closingNote) {
        this.closingNote = closingNote;
    }
}
