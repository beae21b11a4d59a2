package de.evlabex.epos.mswitch.model.sale.request.payment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import de.evlabex.epos.mswitch.model.sale.mapping.PaymentRequestSerializer;
import java.math.BigDecimal;

/** Backend (mswitch) data object ARefundPayment; the converters map it to and from the public model. */
@JsonSerialize(using = PaymentRequestSerializer.class)
public abstract class ARefundPayment implements Payment {
    @JsonProperty("amount")
    private BigDecimal amount;

    public ARefundPayment() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
