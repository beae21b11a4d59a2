/*
 * Describes a payment gateway instance by ID, name, type and URL. Jackson maps each field to the
 * same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.gateway;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.enums.PaymentGatewayInstanceType;

/** Backend (mswitch) data object Gateway; the converters map it to and from the public model. */
public class Gateway {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    /**
     * Jackson reads this PaymentGatewayInstanceType by constant name. By default, a value that is
     * not one of its constants fails deserialization.
     */
    @JsonProperty("type")
    private PaymentGatewayInstanceType type;

    /**
     * Kept as a String with no format check.
     */
    @JsonProperty("url")
    private String url;

    public Gateway() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PaymentGatewayInstanceType getType() {
        return type;
    }

    public void setType(PaymentGatewayInstanceType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
