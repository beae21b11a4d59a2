/*
 * Describes a chip application by its id, aid, version and product strings, together with a
 * Network and a CardType that itself holds a Network. Jackson maps every field to the JSON key of
 * the same name, and the accessors only store and return values.
 */
package de.evlabex.epos.mswitch.model.chipapplication;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.network.Network;

/** Backend (mswitch) data object ChipApplication; the converters map it to and from the public model. */
public class ChipApplication {
    @JsonProperty("id")
    private String id;

    @JsonProperty("aid")
    private String aid;

    @JsonProperty("version")
    private String version;

    @JsonProperty("product")
    private String product;

    /**
     * This network and the one inside cardType are read separately from JSON, so nothing here
     * makes them match.
     */
    @JsonProperty("network")
    private Network network;

    /**
     * A nested CardType with its own name, short name and network; null when the key is absent.
     */
    @JsonProperty("cardType")
    private CardType cardType;

    public ChipApplication() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }
}
