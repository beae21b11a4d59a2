/*
 * Ties an ERP service URL, a name, a username and a password to a Merchant, and adds a version
 * number. Jackson maps each field to the same-named JSON key, and no method validates or combines
 * the fields.
 */
package de.evlabex.epos.mswitch.model.erp.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.merchant.Merchant;

/** Backend (mswitch) data object ErpConfiguration; the converters map it to and from the public model. */
public class ErpConfiguration {
    @JsonProperty("id")
    private String id;

    /**
     * Stored as a plain String; nothing here parses or checks it as a URL.
     */
    @JsonProperty("erpServiceUrl")
    private String erpServiceUrl;

    /**
     * A full Merchant object nested in the JSON, not a reference by ID.
     */
    @JsonProperty("merchant")
    private Merchant merchant;

    @JsonProperty("name")
    private String name;

    @JsonProperty("password")
    private String password;

    @JsonProperty("username")
    private String username;

    /**
     * A boxed Integer that is null when absent, unlike the Long used for MerchantCashier's
     * version.
     */
    @JsonProperty("version")
    private Integer version;

    public ErpConfiguration() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getErpServiceUrl() {
        return erpServiceUrl;
    }

    public void setErpServiceUrl(String erpServiceUrl) {
        this.erpServiceUrl = erpServiceUrl;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
