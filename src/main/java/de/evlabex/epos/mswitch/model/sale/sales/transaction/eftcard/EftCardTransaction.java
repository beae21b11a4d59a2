/*
 * Abstract base of the EFT card classes that extends GatewayTransaction with four JSON-bound
 * values: an authorization code, a list of auto-resolve references, a reference id and a reason
 * code. Unlike CardTransaction it carries the last two. Every value is a plain string or a list
 * whose content is never checked.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.GatewayTransaction;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionRef;

import java.util.List;

public abstract class EftCardTransaction extends GatewayTransaction {

    @JsonProperty("authorizationCode")
    private String authorizationCode;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so both sides
     * share later changes. The list stays null until it is set or read from JSON.
     */
    @JsonProperty("autoResolveTransactions")
    private List<TransactionRef> autoResolveTransactions;
    @JsonProperty("referenceId")
    private String referenceId;
    @JsonProperty("reasonCode")
    private String reasonCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public List<TransactionRef> getAutoResolveTransactions() {
        return autoResolveTransactions;
    }

    public void setAutoResolveTransactions(List<TransactionRef> autoResolveTransactions) {
        this.autoResolveTransactions = autoResolveTransactions;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * The reason code is kept as a free string rather than an enum, so any value from JSON is
     * accepted and passed on unchanged.
     */
    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
