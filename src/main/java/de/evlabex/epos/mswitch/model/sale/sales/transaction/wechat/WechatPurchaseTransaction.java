/*
 * Jackson-mapped WeChat purchase record that adds two plain string fields to those inherited from
 * WechatTransaction. Neither field is checked or parsed here.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WechatPurchaseTransaction extends WechatTransaction {

    /**
     * Kept as the raw string read from JSON, or null if the key is absent.
     */
    @JsonProperty("transactionBarcodeId")
    private String transactionBarcodeId;

    /**
     * Stored as text only. Nothing in this class fetches, calls or validates it.
     */
    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    public String getTransactionBarcodeId() {
        return transactionBarcodeId;
    }

    public void setTransactionBarcodeId(String transactionBarcodeId) {
        this.transactionBarcodeId = transactionBarcodeId;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }
}
