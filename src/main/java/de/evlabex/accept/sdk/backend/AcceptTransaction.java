/*
 * Jackson fills a transaction from backend JSON and ignores unknown keys; fields absent from the
 * JSON stay null.
 */
package de.evlabex.accept.sdk.backend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A payment as the backend returns it after certify, reverse or refund.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcceptTransaction {

    /**
     * By default Jackson matches status by constant name, so the JSON text must be exactly one of
     * these lowercase names.
     */
    public enum Status {
        approved, authorized, pending, rejected, reversed, refunded
    }

    @JsonProperty("id")
    public String id;

    @JsonProperty("state")
    public String state;

    @JsonProperty("status")
    public Status status;

    @JsonProperty("amount")
    public Long amount;

    @JsonProperty("currency")
    public String currency;

    @JsonProperty("cnp_transaction_certificate")
    public String cnpTransactionCertificate;
}
