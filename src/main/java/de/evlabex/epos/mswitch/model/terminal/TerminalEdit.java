package de.evlabex.epos.mswitch.model.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.user.MerchantRef;

/** Backend (mswitch) data object TerminalEdit; the converters map it to and from the public model. */
public abstract class TerminalEdit {
    @JsonProperty("merchant")
    private MerchantRef merchant;

    @JsonProperty("location")
    private String location;

    public TerminalEdit() {
    }

    public MerchantRef getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantRef merchant) {
        this.merchant = merchant;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
