package de.evlabex.epos.mswitch.model.erp;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Pin class.
 */
public class Pin {
    /**
     * The property Pin.
     */
    @JsonProperty("pin")
    private String pinValue;

    /**
     * The pin constructor.
     *
     * @param pinValue to set the pin value.
     */
    public Pin(String pinValue) {
        // Stored as given, with no null or format check.
        this.pinValue = pinValue;
    }

    /**
     * The getter name matches the JSON key "pin", so Jackson treats the field and accessors as one
     * property.
     */
    public String getPin() {
        return pinValue;
    }

    public void setPin(String pinValue) {
        this.pinValue = pinValue;
    }
}
