package de.evlabex.epos.mswitch.model.mcc;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The MccCodeRef class. To used as a ref object to create a request with merchant mcc code object.
 */
public final class MccCodeRef {


    /**
     * Boxed Integer, so the code stays null when it is not set.
     */
    @JsonProperty("mcc")
    private Integer mcc;

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

}
