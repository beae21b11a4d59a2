/*
 * Abstract transaction record that extends TransactionRef with version, status, amount, two
 * timestamps, the acting user and a message. Only concrete subclasses can be instantiated, so a
 * List<Transaction>, such as the one in Sale, holds subclass instances.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.user.User;
import java.math.BigDecimal;
import org.threeten.bp.OffsetDateTime;

/** Backend (mswitch) data object Transaction; the converters map it to and from the public model. */
public abstract class Transaction extends TransactionRef {
    /**
     * Long, so it is null when the JSON has no version key; unboxing it without a check throws a
     * NullPointerException.
     */
    @JsonProperty("version")
    private Long version;

    @JsonProperty("status")
    private TransStatus status;

    /**
     * BigDecimal keeps its scale, so 7.5 and 7.50 differ under equals but match under compareTo.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    /**
     * Set independently of lastUpdated; nothing here keeps lastUpdated at or after this value, so
     * each holds whatever was set.
     */
    @JsonProperty("initialized")
    private OffsetDateTime initialized;

    @JsonProperty("lastUpdated")
    private OffsetDateTime lastUpdated;

    @JsonProperty("user")
    private User user;

    @JsonProperty("message")
    private String message;

    public Transaction() {
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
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

    public OffsetDateTime getInitialized() {
        return initialized;
    }

    public void setInitialized(OffsetDateTime initialized) {
        this.initialized = initialized;
    }

    public OffsetDateTime getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(OffsetDateTime lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
