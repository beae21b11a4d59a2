package de.evlabex.epos.mswitch.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ServerInfo; the converters map it to and from the public model. */
public class ServerInfo {
    @JsonProperty("version")
    private String version;

    public ServerInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
