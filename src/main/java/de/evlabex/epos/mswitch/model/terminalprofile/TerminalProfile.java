/*
 * Holds one terminal profile as JSON, with each field bound by Jackson to the key in its
 * annotation. The public no-argument constructor and the setters let Jackson build an instance.
 * Values are stored as given with no checks, so any field is null when its key is absent.
 */
package de.evlabex.epos.mswitch.model.terminalprofile;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.currency.Currency;
import de.evlabex.epos.mswitch.model.gateway.Gateway;
import de.evlabex.epos.mswitch.model.network.Network;

/** Backend (mswitch) data object TerminalProfile; the converters map it to and from the public model. */
public class TerminalProfile {
    /**
     * Identifies the stored profile itself. The edit form TerminalProfileEdit has no such key.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("tid")
    private String tid;

    @JsonProperty("mid")
    private String mid;

    /**
     * Gateway, network and currency are nested full objects here. The edit form refers to the
     * currency only through a CurrencyRef.
     */
    @JsonProperty("gateway")
    private Gateway gateway;

    @JsonProperty("network")
    private Network network;

    @JsonProperty("currency")
    private Currency currency;

    public TerminalProfile() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
