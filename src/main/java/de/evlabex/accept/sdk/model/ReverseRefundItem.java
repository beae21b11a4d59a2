/*
 * Immutable record of one reversal or refund: its note, creation time, who triggered it and the
 * amount. The values are set once in the constructor and only read through getters.
 */
package de.evlabex.accept.sdk.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A reversal or refund booked on a payment.
 */
public class ReverseRefundItem implements Serializable {

    private final String note;
    private final long createdAt;
    private final String triggeredBy;
    private final BigDecimal amount;

    /**
     * No argument is checked, so note, triggeredBy and amount may be null.
     */
    public ReverseRefundItem(String note, long createdAt, String triggeredBy, BigDecimal amount) {
        this.note = note;
        this.createdAt = createdAt;
        this.triggeredBy = triggeredBy;
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    /** Milliseconds since the epoch. */
    public long getCreatedAt() {
        return createdAt;
    }

    public String getTriggeredBy() {
        return triggeredBy;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
