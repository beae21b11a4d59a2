package de.evlabex.epos.mswitch.model.merchant;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ShopRef; the converters map it to and from the public model. */
public class ShopRef {
    @JsonProperty("id")
    private String id;

    public ShopRef() {
    }

    public ShopRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
