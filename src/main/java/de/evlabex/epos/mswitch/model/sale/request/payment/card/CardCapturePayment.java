/*
 * Request body for capturing a card payment: an amount plus the id of the transaction it refers
 * to. Unlike the cash, Alipay and WeChat purchase payments, it implements only the capture
 * interface and not APurchaseAuthorizationPayment.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import java.math.BigDecimal;

/** Backend (mswitch) data object CardCapturePayment; the converters map it to and from the public model. */
public class CardCapturePayment implements APurchaseAuthorizationCapturePayment, CardPayment {
    @JsonProperty("amount")
    private BigDecimal amount;

    /**
     * Plain string with no format check here, so a null or empty id is passed through as is.
     */
    @JsonProperty("originalTransactionId")
    private String originalTransactionId;

    public CardCapturePayment() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }
}
