/*
 * Request body for a cash purchase: an amount and a callback URL, with no consumer id as in the
 * Alipay and WeChat variants. It implements both purchase-authorization interfaces, so it fits
 * either slot.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.cash;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment;
import java.math.BigDecimal;

/** Backend (mswitch) data object CashPurchasePayment; the converters map it to and from the public model. */
public class CashPurchasePayment implements APurchaseAuthorizationCapturePayment, APurchaseAuthorizationPayment, CashPayment {
    /**
     * BigDecimal keeps its scale, so 5 and 5.00 are written as different JSON numbers; compareTo
     * treats them as equal and equals does not.
     */
    @JsonProperty("amount")
    private BigDecimal amount;

    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    public CashPurchasePayment() {
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }
}
