/*
 * Adds no fields, so a reversal carries only what WechatTransaction and its parents define.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat;

public class WechatReversalTransaction extends WechatTransaction {
}
