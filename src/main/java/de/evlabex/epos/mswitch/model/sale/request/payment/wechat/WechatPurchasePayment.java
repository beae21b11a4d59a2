/*
 * Holds the JSON body of a WeChat purchase request, with the same three keys as the Alipay
 * purchase payment: amount, consumerId and notifyCallbackUrl. Implementing both
 * purchase-authorization interfaces plus WechatPayment lets one instance fill any of those three
 * roles.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.wechat;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationPayment;
import java.math.BigDecimal;

/** Backend (mswitch) data object WechatPurchasePayment; the converters map it to and from the public model. */
public class WechatPurchasePayment implements APurchaseAuthorizationCapturePayment, APurchaseAuthorizationPayment, WechatPayment {
    @JsonProperty("amount")
    private BigDecimal amount;

    /**
     * Free string with no check here; it stays null until set or read from the JSON.
     */
    @JsonProperty("consumerId")
    private String consumerId;

    /**
     * Stored and written unchanged, so whatever text the setter receives is the URL that is sent.
     */
    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    public WechatPurchasePayment() {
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
