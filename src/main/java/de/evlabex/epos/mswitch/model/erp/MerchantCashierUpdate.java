/*
 * Carries the editable cashier fields: external ID, first and last name, a pin and a UserRef.
 * Jackson maps each field to the same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.erp;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.user.UserRef;

/** Backend (mswitch) data object MerchantCashierUpdate; the converters map it to and from the public model. */
public class MerchantCashierUpdate {
    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("firstName")
    private String firstName;

    @JsonProperty("lastName")
    private String lastName;

    /**
     * Sent under the key "pin", while MerchantCashier exposes "encryptedPin". Neither class
     * converts one into the other.
     */
    @JsonProperty("pin")
    private String pin;

    /**
     * A UserRef instead of a full User, so only the reference's fields go into the JSON.
     */
    @JsonProperty("user")
    private UserRef user;

    public MerchantCashierUpdate() {
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public UserRef getUser() {
        return user;
    }

    public void setUser(UserRef user) {
        this.user = user;
    }
}
