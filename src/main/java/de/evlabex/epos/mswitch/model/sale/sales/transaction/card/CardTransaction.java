/*
 * Abstract base for the card reversal and refundable payment classes that extends
 * GatewayTransaction with two JSON-bound values: an authorization code and a list of auto-resolve
 * references.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.GatewayTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public abstract class CardTransaction extends GatewayTransaction {

    @JsonProperty("authorizationCode")
    private String authorizationCode;
    @JsonProperty("autoResolveTransactions")
    private List<TransactionRef> autoResolveTransactions;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object. It is null when the key
     * was missing from the JSON and no setter ran.
     */
    public List<TransactionRef> getAutoResolveTransactions() {
        return autoResolveTransactions;
    }

    public void setAutoResolveTransactions(List<TransactionRef> autoResolveTransactions) {
        this.autoResolveTransactions = autoResolveTransactions;
    }
}
