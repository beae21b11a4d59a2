/*
 * A concrete WeChat resolve response that adds no fields.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.wechat;

public class WechatResolvePaymentResponse extends WechatPaymentResponse {
}
