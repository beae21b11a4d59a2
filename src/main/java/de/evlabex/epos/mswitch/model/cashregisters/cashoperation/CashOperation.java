/*
 * Jackson data object for one cash operation on a register. It holds the register, when the
 * operation happened, an amount with its currency, a note, a numeric operation id, the user who
 * performed it and its type. Fields are bound to their JSON keys by @JsonProperty and copied in
 * and out through plain getters and setters with no checks.
 */
package de.evlabex.epos.mswitch.model.cashregisters.cashoperation;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.cashregisters.CashRegister;
import de.evlabex.epos.mswitch.model.currency.Currency;
import de.evlabex.epos.mswitch.model.user.User;
import java.math.BigDecimal;
import org.threeten.bp.OffsetDateTime;

/** Backend (mswitch) data object CashOperation; the converters map it to and from the public model. */
public class CashOperation {
    @JsonProperty("id")
    private String id;

    /**
     * Typed as CashRegister, whereas CashRegisterShift uses a CashRegisterRef that carries only an
     * id.
     */
    @JsonProperty("cashRegister")
    private CashRegister cashRegister;

    @JsonProperty("timestamp")
    private OffsetDateTime timestamp;

    /**
     * BigDecimal keeps the exact decimal sent, so 10.05 stays 10.05 without the binary rounding a
     * double would bring; the currency is held in a separate field.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    @JsonProperty("currency")
    private Currency currency;

    @JsonProperty("note")
    private String note;

    /**
     * Unlike the string id above, this is a boxed Long, so a missing value is null, not 0.
     */
    @JsonProperty("operationId")
    private Long operationId;

    @JsonProperty("performedBy")
    private User performedBy;

    @JsonProperty("operationType")
    private CashOperationType operationType;

    public CashOperation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CashRegister getCashRegister() {
        return cashRegister;
    }

    public void setCashRegister(CashRegister cashRegister) {
        this.cashRegister = cashRegister;
    }

    public OffsetDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(OffsetDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getOperationId() {
        return operationId;
    }

    public void setOperationId(Long operationId) {
        this.operationId = operationId;
    }

    public User getPerformedBy() {
        return performedBy;
    }

    public void setPerformedBy(User performedBy) {
        this.performedBy = performedBy;
    }

    public CashOperationType getOperationType() {
        return operationType;
    }

    /**
     * Replaces the type without validation; it is not checked against the amount or its sign.
     */
    public void setOperationType(CashOperationType operationType) {
        this.operationType = operationType;
    }
}
