package de.evlabex.accept.sdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A card scheme from the asset cards.json: display name, type, PAN prefix pattern, allowed PAN lengths and the
 * backend's card type name.
 */
public class CardsIssuer {

    @JsonProperty("issuer")
    private String issuer;
    @JsonProperty("type")
    private String type;
    @JsonProperty("prefix")
    private String prefix;
    @JsonProperty("length")
    private String[] length;
    @JsonProperty("accept_card_type")
    private String acceptCardType;

    public String getIssuer() {
        return issuer;
    }

    public String getType() {
        return type;
    }

    public String getPrefix() {
        return prefix;
    }

    public String[] getLength() {
        return length;
    }

    public String getAcceptCardType() {
        return acceptCardType;
    }
}
