/*
 * Represents a merchant's cashier: identifiers, first and last name, a PIN field, the linked User,
 * the full Merchant and a version number. Jackson maps every field to the same-named JSON key, and
 * the accessors only store and return values.
 */
package de.evlabex.epos.mswitch.model.erp;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.merchant.Merchant;
import de.evlabex.epos.mswitch.model.user.User;

/** Backend (mswitch) data object MerchantCashier; the converters map it to and from the public model. */
public class MerchantCashier {
    @JsonProperty("id")
    private String id;

    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("firstName")
    private String firstName;

    @JsonProperty("lastName")
    private String lastName;

    /**
     * Held in the form the JSON provides; this class neither encrypts nor decrypts it.
     */
    @JsonProperty("encryptedPin")
    private String encryptedPin;

    @JsonProperty("user")
    private User user;

    /**
     * Holds the whole Merchant object. MerchantCashierUpdate, by contrast, refers to its user
     * through a UserRef and carries no merchant.
     */
    @JsonProperty("merchant")
    private Merchant merchant;

    /**
     * A boxed Long that is null when absent. Nothing here changes it, so it is written back
     * exactly as received.
     */
    @JsonProperty("version")
    private Long version;

    public MerchantCashier() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getEncryptedPin() {
        return encryptedPin;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
