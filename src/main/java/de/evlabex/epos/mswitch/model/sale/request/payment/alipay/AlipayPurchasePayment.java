/*
 * Holds the JSON body of an Alipay purchase request: an amount, a consumer id and a callback URL,
 * each bound to the JSON key of the same name. It implements both purchase-authorization
 * interfaces and AlipayPayment, so one instance can be passed wherever any of the three is
 * expected.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.alipay;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment;
import java.math.BigDecimal;

/** Backend (mswitch) data object AlipayPurchasePayment; the converters map it to and from the public model. */
public class AlipayPurchasePayment implements APurchaseAuthorizationCapturePayment, APurchaseAuthorizationPayment, AlipayPayment {
    /**
     * BigDecimal keeps the scale it was given, so 10.0 and 10.00 are equal under compareTo but not
     * under equals; compare amounts with compareTo.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    @JsonProperty("consumerId")
    private String consumerId;

    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    public AlipayPurchasePayment() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }
}
