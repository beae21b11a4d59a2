package de.evlabex.epos.mswitch.model.mcc;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object MccCode; the converters map it to and from the public model. */
public class MccCode {
    @JsonProperty("mcc")
    private Integer mcc;

    @JsonProperty("name")
    private String name;

    public MccCode() {
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
