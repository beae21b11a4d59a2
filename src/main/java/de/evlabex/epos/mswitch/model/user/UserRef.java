package de.evlabex.epos.mswitch.model.user;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object UserRef; the converters map it to and from the public model. */
public class UserRef {
    @JsonProperty("id")
    private String id;

    public UserRef() {
    }

    public UserRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
