/*
 * Jackson-mapped WeChat transaction that adds one reference to another transaction to the fields
 * it inherits from WechatTransaction.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.wechat;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

public class WechatAutoResolveTransaction extends WechatTransaction {

    /**
     * Holds only a reference, not a full transaction. It stays null when the JSON lacks this key.
     */
    @JsonProperty("autoResolvableTransaction")
    private TransactionRef autoResolvableTransaction;

    public TransactionRef getAutoResolvableTransaction() {
        return autoResolvableTransaction;
    }

    public void setAutoResolvableTransaction(TransactionRef autoResolvableTransaction) {
        this.autoResolvableTransaction = autoResolvableTransaction;
    }
}
