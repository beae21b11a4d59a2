package de.evlabex.epos.mswitch.model.chipapplication;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ChipApplicationRef; the converters map it to and from the public model. */
public class ChipApplicationRef {
    @JsonProperty("id")
    private String id;

    public ChipApplicationRef() {
    }

    public ChipApplicationRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
