/*
 * Wraps one PinValidityStatus mapped from the JSON field status; if the field is absent, the value
 * stays null.
 */
package de.evlabex.epos.mswitch.model.erp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PinValidity {

    @JsonProperty("status")
    private PinValidityStatus status;

    public PinValidityStatus getStatus() {
        return status;
    }

    public void setStatus(PinValidityStatus status) {
        this.status = status;
    }
}
