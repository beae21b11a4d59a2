/*
 * One payment limit of a Partner: a currency with a minimum and a maximum amount, plus an ID.
 * Jackson maps each field to the same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.partner;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.currency.Currency;
import java.math.BigDecimal;

/** Backend (mswitch) data object PartnerPaymentConstraint; the converters map it to and from the public model. */
public class PartnerPaymentConstraint {
    @JsonProperty("id")
    private String id;

    /**
     * A full Currency object nested in the JSON, not a CurrencyRef.
     */
    @JsonProperty("currency")
    private Currency currency;

    /**
     * Neither bound is checked here. A minAmount larger than maxAmount, or a null in either, is
     * stored as received.
     */
    @JsonProperty("minAmount")
    private BigDecimal minAmount;

    @JsonProperty("maxAmount")
    private BigDecimal maxAmount;

    public PartnerPaymentConstraint() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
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
}
