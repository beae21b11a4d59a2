package de.evlabex.epos.mswitch.model.partner;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object PartnerRef; the converters map it to and from the public model. */
public class PartnerRef {
    @JsonProperty("id")
    private String id;

    public PartnerRef() {
    }

    public PartnerRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
