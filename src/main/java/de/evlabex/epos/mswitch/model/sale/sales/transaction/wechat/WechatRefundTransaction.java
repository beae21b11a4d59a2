/*
 * Jackson-mapped WeChat refund record that points back, by a TransactionRef, to the transaction it
 * refunds, alongside the fields inherited from WechatTransaction.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public class WechatRefundTransaction extends WechatTransaction {

    /**
     * Only a reference is held, so the refunded transaction's own details are not part of this
     * object.
     */
    @JsonProperty("refundedWechatTransaction")
    private TransactionRef refundedWechatTransaction;

    public TransactionRef getRefundedWechatTransaction() {
        return refundedWechatTransaction;
    }

    public void setRefundedWechatTransaction(TransactionRef refundedWechatTransaction) {
        this.refundedWechatTransaction = refundedWechatTransaction;
    }
}
