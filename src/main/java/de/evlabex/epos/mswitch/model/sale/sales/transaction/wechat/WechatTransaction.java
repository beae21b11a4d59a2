/*
 * Abstract base for the WeChat transaction records in this package. It extends GatewayTransaction
 * with WeChat-specific values that Jackson maps under the listed JSON keys, and each concrete
 * subclass inherits them and adds its own fields. Every value here, including rate, cash fee and
 * end time, is kept as a string, so no number parsing, date parsing or format check happens in
 * this class.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.GatewayTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public abstract class WechatTransaction extends GatewayTransaction {
    @JsonProperty("wechatProviderTransactionId")
    private String wechatProviderTransactionId;

    @JsonProperty("wechatRate")
    private String wechatRate;

    @JsonProperty("wechatSubMchId")
    private String wechatSubMchId;

    @JsonProperty("wechatDeviceInfo")
    private String wechatDeviceInfo;

    /**
     * This is a string, not a number, so any amount arithmetic must parse it first. Malformed text
     * is accepted as is.
     */
    @JsonProperty("wechatCashFee")
    private String wechatCashFee;

    /**
     * Held as text rather than a date type, unlike the OffsetDateTime that Terminal uses.
     */
    @JsonProperty("wechatTimeEnd")
    private String wechatTimeEnd;

    /**
     * The setter stores the list passed in, not a copy, so later changes to that list show through
     * the getter. The field is null when the key is missing.
     */
    @JsonProperty("autoResolveTransactions")
    private List<TransactionRef> autoResolveTransactions;

    public String getWechatProviderTransactionId() {
        return wechatProviderTransactionId;
    }

    public void setWechatProviderTransactionId(String wechatProviderTransactionId) {
        this.wechatProviderTransactionId = wechatProviderTransactionId;
    }

    public String getWechatRate() {
        return wechatRate;
    }

    public void setWechatRate(String wechatRate) {
        this.wechatRate = wechatRate;
    }

    public String getWechatSubMchId() {
        return wechatSubMchId;
    }

    public void setWechatSubMchId(String wechatSubMchId) {
        this.wechatSubMchId = wechatSubMchId;
    }

    public String getWechatDeviceInfo() {
        return wechatDeviceInfo;
    }

    public void setWechatDeviceInfo(String wechatDeviceInfo) {
        this.wechatDeviceInfo = wechatDeviceInfo;
    }

    public String getWechatCashFee() {
        return wechatCashFee;
    }

    public void setWechatCashFee(String wechatCashFee) {
        this.wechatCashFee = wechatCashFee;
    }

    public String getWechatTimeEnd() {
        return wechatTimeEnd;
    }

    public void setWechatTimeEnd(String wechatTimeEnd) {
        this.wechatTimeEnd = wechatTimeEnd;
    }

    public List<TransactionRef> getAutoResolveTransactions() {
        return autoResolveTransactions;
    }

    public void setAutoResolveTransactions(List<TransactionRef> autoResolveTransactions) {
        this.autoResolveTransactions = autoResolveTransactions;
    }
}
