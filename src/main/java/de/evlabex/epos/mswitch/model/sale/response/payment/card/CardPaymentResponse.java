/*
 * Abstract base for the card payment responses. It adds an authorization code read from JSON and a
 * gatewayReference that is set only in code.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.card;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse;

/**
 * Using JsonDeserializer.None keeps Jackson's default bean deserializer for these subtypes.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class CardPaymentResponse extends APaymentResponse {

    @JsonProperty("authorizationCode")
    private String authorizationCode;

    /**
     * JsonIgnore drops this property from JSON in both directions. Only setGatewayReference fills
     * it, unlike in the Alipay base, where the same name is mapped.
     */
    @JsonIgnore
    private String gatewayReference;


    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getGatewayReference() {
        return gatewayReference;
    }

    public void setGatewayReference(String id) {
        this.gatewayReference = id;
    }
}
