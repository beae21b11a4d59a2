/*
 * A WeChat reverse response that adds a gatewayReference string to the six inherited WeChat
 * properties. The value is stored as received and is null when absent.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.wechat;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WechatReversePaymentResponse extends WechatPaymentResponse {
    @JsonProperty("gatewayReference")
    private String gatewayReference;

    public String getGatewayReference() {
        return gatewayReference;
    }

    public void setGatewayReference(String gatewayReference) {
        this.gatewayReference = gatewayReference;
    }
}
