package de.evlabex.epos.mswitch.model.network;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object Network; the converters map it to and from the public model. */
public class Network {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    public Network() {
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
}
