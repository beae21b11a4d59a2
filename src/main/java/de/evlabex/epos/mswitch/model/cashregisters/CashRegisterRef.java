package de.evlabex.epos.mswitch.model.cashregisters;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object CashRegisterRef; the converters map it to and from the public model. */
public class CashRegisterRef {
    @JsonProperty("id")
    private String id;

    public CashRegisterRef() {
    }

    public CashRegisterRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
