package de.evlabex.epos.mswitch.model.cashregisters.cashoperation;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.currency.CurrencyRef;

import java.math.BigDecimal;

/**
 * A mapping entity to Java for creating a cash operation
 *
 */
public final class CashOperationInit {

    /**
     * The currency in which the amount is counted
     */
    @JsonProperty("currencyRef")
    private CurrencyRef currencyRef;

    /**
     * The amount of the operation
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    /**
     * The operation type to specify whether the operation adds or removes cash
     */
    @JsonProperty("operationType")
    private CashOperationType operationType;

    /**
     * Optional comment
     */
    @JsonProperty("note")
    private String note;

    /**
     * The parameter order (amount, currencyRef, note, operationType) differs from the field order.
     * Callers must follow this order. This is the only constructor, and no argument is checked for
     * null.
     */
    public CashOperationInit(BigDecimal amount, CurrencyRef currencyRef, String note, CashOperationType operationType) {
        this.amount = amount;
        this.currencyRef = currencyRef;
        this.note = note;
        this.operationType = operationType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public CurrencyRef getCurrencyRef() {
        return currencyRef;
    }

    public void setCurrencyRef(CurrencyRef currencyRef) {
        this.currencyRef = currencyRef;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public CashOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(CashOperationType operationType) {
        this.operationType = operationType;
    }
}
