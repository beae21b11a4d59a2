/*
 * Base for the Alipay payment responses. It adds Alipay identifiers, times, exchange rates, yuan
 * amounts and terminal data to what APaymentResponse carries. Jackson fills every field from the
 * JSON key given in its annotation. The class is abstract, so only its concrete subtypes are
 * created. Those subtypes add nothing, and each field here is a plain getter and setter pair.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.alipay;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse;

import java.math.BigDecimal;

/**
 * Using JsonDeserializer.None makes Jackson build this class and its subtypes with its default
 * bean deserializer. This holds even if a supertype names a custom deserializer.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class AlipayPaymentResponse extends APaymentResponse {

    @JsonProperty("alipayBuyerLoginId")
    private String alipayBuyerLoginId;

    /**
     * Both this and alipayPayTime stay raw strings. No date parsing happens, so the format is
     * whatever the JSON carries.
     */
    @JsonProperty("alipayCancelTime")
    private String alipayCancelTime;

    @JsonProperty("alipayConsumerAccountId")
    private String alipayConsumerAccountId;

    @JsonProperty("alipayPayTime")
    private String alipayPayTime;

    @JsonProperty("alipayTransId")
    private String alipayTransId;

    /**
     * BigDecimal keeps the rates and yuan amounts exactly as sent, without binary floating-point
     * rounding. A missing key leaves the field null, so callers must check for null before doing
     * arithmetic.
     */
    @JsonProperty("exchangeRate")
    private BigDecimal exchangeRate;

    /**
     * This is a mapped JSON property here. CardPaymentResponse marks its own gatewayReference with
     * JsonIgnore instead.
     */
    @JsonProperty("gatewayReference")
    private String gatewayReference;

    @JsonProperty("merchantName")
    private String merchantName;

    @JsonProperty("refundAmountCny")
    private BigDecimal refundAmountCny;

    @JsonProperty("refundExchangeRate")
    private BigDecimal refundExchangeRate;

    /**
     * A free-form string, not an enum, so any value the JSON sends is accepted unchecked.
     */
    @JsonProperty("state")
    private String state;

    @JsonProperty("terminalId")
    private String terminalId;

    @JsonProperty("transAmountCny")
    private BigDecimal transAmountCny;

    public String getAlipayPayTime() {
        return alipayPayTime;
    }

    public void setAlipayPayTime(String alipayPayTime) {
        this.alipayPayTime = alipayPayTime;
    }

    public String getAlipayTransId() {
        return alipayTransId;
    }

    public void setAlipayTransId(String alipayTransId) {
        this.alipayTransId = alipayTransId;
    }

    public String getAlipayBuyerLoginId() {
        return alipayBuyerLoginId;
    }

    public void setAlipayBuyerLoginId(String alipayBuyerLoginId) {
        this.alipayBuyerLoginId = alipayBuyerLoginId;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public BigDecimal getTransAmountCny() {
        return transAmountCny;
    }

    public void setTransAmountCny(BigDecimal transAmountCny) {
        this.transAmountCny = transAmountCny;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getAlipayConsumerAccountId() {
        return alipayConsumerAccountId;
    }

    public void setAlipayConsumerAccountId(String alipayConsumerAccountId) {
        this.alipayConsumerAccountId = alipayConsumerAccountId;
    }

    public String getAlipayCancelTime() {
        return alipayCancelTime;
    }

    public void setAlipayCancelTime(String alipayCancelTime) {
        this.alipayCancelTime = alipayCancelTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public BigDecimal getRefundAmountCny() {
        return refundAmountCny;
    }

    public void setRefundAmountCny(BigDecimal refundAmountCny) {
        this.refundAmountCny = refundAmountCny;
    }

    public BigDecimal getRefundExchangeRate() {
        return refundExchangeRate;
    }

    public void setRefundExchangeRate(BigDecimal refundExchangeRate) {
        this.refundExchangeRate = refundExchangeRate;
    }

    public String getGatewayReference() {
        return gatewayReference;
    }

    public void setGatewayReference(String gatewayReference) {
        this.gatewayReference = gatewayReference;
    }
}
