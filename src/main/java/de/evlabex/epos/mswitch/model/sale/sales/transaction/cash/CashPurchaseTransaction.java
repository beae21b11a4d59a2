/*
 * Holds the data of a cash purchase. It adds only a callback URL under the notifyCallbackUrl key
 * to what CashTransaction supplies, and it is not final.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.cash;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CashPurchaseTransaction extends CashTransaction {
    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }
}
