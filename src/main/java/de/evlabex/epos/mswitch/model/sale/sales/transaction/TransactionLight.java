/*
 * Reduced transaction view with id, type, status, amount and card holder name. It stands alone
 * rather than extending Transaction or TransactionRef, so it cannot be passed where those types
 * are expected.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.math.BigDecimal;

/** Backend (mswitch) data object TransactionLight; the converters map it to and from the public model. */
public class TransactionLight {
    @JsonProperty("id")
    private String id;

    /**
     * A plain String rather than an enum, so any value from the JSON is accepted and callers
     * compare it as text.
     */
    @JsonProperty("type")
    private String type;

    @JsonProperty("status")
    private TransStatus status;

    @JsonProperty("amount")
    private BigDecimal amount;

    /**
     * Plain text, null when the JSON omits cardHolderName.
     */
    @JsonProperty("cardHolderName")
    private String cardHolderName;

    public TransactionLight() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TransStatus getStatus() {
        return status;
    }

    public void setStatus(TransStatus status) {
        this.status = status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }
}
