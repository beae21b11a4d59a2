/*
 * Names a card type in long and short form and links it to a Network. Jackson binds each field to
 * the same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.chipapplication;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.network.Network;

/** Backend (mswitch) data object CardType; the converters map it to and from the public model. */
public class CardType {
    @JsonProperty("name")
    private String name;

    @JsonProperty("nameShort")
    private String nameShort;

    /**
     * Deserialized as a full Network object. ChipApplication carries its own separate network
     * field beside the one held here.
     */
    @JsonProperty("network")
    private Network network;

    public CardType() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }
}
