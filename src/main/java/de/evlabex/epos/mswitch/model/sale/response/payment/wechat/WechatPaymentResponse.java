/*
 * Abstract base that holds six WeChat-specific string properties shared by every concrete WeChat
 * payment response shown, on top of the APaymentResponse fields. Jackson fills each field from the
 * JSON key of the same name, and the accessors only read and write the fields. Subclasses inherit
 * these properties, and only the reverse response adds one of its own.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.wechat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse;

/**
 * JsonDeserializer.None stops a custom deserializer declared on a supertype from being inherited,
 * so concrete subclasses bind as ordinary beans.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class WechatPaymentResponse extends APaymentResponse {

    /**
     * The cash fee is held as text and never parsed into a number here, so its format is whatever
     * the JSON carries.
     */
    @JsonProperty("wechatCashFee")
    private String wechatCashFee;

    @JsonProperty("wechatDeviceInfo")
    private String wechatDeviceInfo;

    @JsonProperty("wechatProviderTransactionId")
    private String wechatProviderTransactionId;

    @JsonProperty("wechatRate")
    private String wechatRate;

    @JsonProperty("wechatSubMchId")
    private String wechatSubMchId;

    /**
     * Like the rate, the end time stays an unparsed string. Any field whose key is missing stays
     * null.
     */
    @JsonProperty("wechatTimeEnd")
    private String wechatTimeEnd;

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
}
