/*
 * Holds a user account as JSON: identity and contact data, a time zone and login state. The login
 * state covers expiry reference, failed-login count, the two latest authentication logs and the
 * last password change. It also holds the merchant with its shops, the partner, two flags, roles,
 * status and two metadata lists. Each field is bound by Jackson to the key in its annotation and
 * filled through the no-argument constructor and setters. No field is checked or derived from
 * another, so any of them may be null when its key is absent.
 */
package de.evlabex.epos.mswitch.model.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.authenticationlog.AuthenticationLog;
import de.evlabex.epos.mswitch.model.enums.Role;
import de.evlabex.epos.mswitch.model.enums.Status;
import de.evlabex.epos.mswitch.model.merchant.Merchant;
import de.evlabex.epos.mswitch.model.merchant.Shop;
import de.evlabex.epos.mswitch.model.partner.Partner;
import java.util.List;
import de.evlabex.epos.model.partner.MetadataEntry;
import java.util.Set;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;

/** Backend (mswitch) data object User; the converters map it to and from the public model. */
public class User {
    @JsonProperty("id")
    private String id;

    @JsonProperty("username")
    private String username;

    @JsonProperty("email")
    private String email;

    @JsonProperty("firstName")
    private String firstName;

    @JsonProperty("lastName")
    private String lastName;

    @JsonProperty("phone")
    private String phone;

    /**
     * This is the ThreeTen backport ZoneId from org.threeten.bp, not java.time. Code passing it to
     * java.time APIs must convert it first.
     */
    @JsonProperty("timeZone")
    private ZoneId timeZone;

    /**
     * This is the backport OffsetDateTime, which keeps the UTC offset together with the date and
     * time. It is null when the key is absent.
     */
    @JsonProperty("accountExpirationReference")
    private OffsetDateTime accountExpirationReference;

    /**
     * This is a boxed Integer, so it is null when the key is absent. Arithmetic such as
     * incrementing it must check for null first, or unboxing throws NullPointerException.
     */
    @JsonProperty("failedLoginCount")
    private Integer failedLoginCount;

    /**
     * The last and previous logs are two independent slots. Nothing here moves the last entry into
     * the previous one, and setting either leaves the other unchanged.
     */
    @JsonProperty("lastAuthenticationLog")
    private AuthenticationLog lastAuthenticationLog;

    @JsonProperty("previousAuthenticationLog")
    private AuthenticationLog previousAuthenticationLog;

    @JsonProperty("lastPasswordChanged")
    private OffsetDateTime lastPasswordChanged;

    @JsonProperty("merchant")
    private Merchant merchant;

    /**
     * The setter keeps the caller's list itself rather than a copy, so later changes to that list
     * show through this object.
     */
    @JsonProperty("merchantShops")
    private List<Shop> merchantShops;

    @JsonProperty("partner")
    private Partner partner;

    /**
     * Both flags here are boxed Booleans and so have three states. A null value must be checked
     * before it is used in a condition, because unboxing it throws NullPointerException.
     */
    @JsonProperty("requestPasswordChange")
    private Boolean requestPasswordChange;

    @JsonProperty("returnForbidden")
    private Boolean returnForbidden;

    /**
     * As a Set it holds each role at most once. Its iteration order depends on the Set
     * implementation that Jackson or the caller supplies.
     */
    @JsonProperty("roles")
    private Set<Role> roles;

    @JsonProperty("status")
    private Status status;

    /**
     * Both metadata lists use MetadataEntry from the de.evlabex.epos.model.partner package, not a
     * type from the mswitch model packages.
     */
    @JsonProperty("partnerMetadata")
    private List<MetadataEntry> partnerMetadata;

    @JsonProperty("merchantMetadata")
    private List<MetadataEntry> merchantMetadata;

    /**
     * Jackson creates instances through this constructor, and every field starts as null.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ZoneId getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(ZoneId timeZone) {
        this.timeZone = timeZone;
    }

    public OffsetDateTime getAccountExpirationReference() {
        return accountExpirationReference;
    }

    public void setAccountExpirationReference(OffsetDateTime accountExpirationReference) {
        this.accountExpirationReference = accountExpirationReference;
    }

    public Integer getFailedLoginCount() {
        return failedLoginCount;
    }

    public void setFailedLoginCount(Integer failedLoginCount) {
        this.failedLoginCount = failedLoginCount;
    }

    public AuthenticationLog getLastAuthenticationLog() {
        return lastAuthenticationLog;
    }

    public void setLastAuthenticationLog(AuthenticationLog lastAuthenticationLog) {
        this.lastAuthenticationLog = lastAuthenticationLog;
    }

    public AuthenticationLog getPreviousAuthenticationLog() {
        return previousAuthenticationLog;
    }

    public void setPreviousAuthenticationLog(AuthenticationLog previousAuthenticationLog) {
        this.previousAuthenticationLog = previousAuthenticationLog;
    }

    public OffsetDateTime getLastPasswordChanged() {
        return lastPasswordChanged;
    }

    public void setLastPasswordChanged(OffsetDateTime lastPasswordChanged) {
        this.lastPasswordChanged = lastPasswordChanged;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public List<Shop> getMerchantShops() {
        return merchantShops;
    }

    public void setMerchantShops(List<Shop> merchantShops) {
        this.merchantShops = merchantShops;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public Boolean getRequestPasswordChange() {
        return requestPasswordChange;
    }

    public void setRequestPasswordChange(Boolean requestPasswordChange) {
        this.requestPasswordChange = requestPasswordChange;
    }

    public Boolean getReturnForbidden() {
        return returnForbidden;
    }

    public void setReturnForbidden(Boolean returnForbidden) {
        this.returnForbidden = returnForbidden;
    }

    public Set<Role> getRoles() {
        return roles;
    }

    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<MetadataEntry> getPartnerMetadata() {
        return partnerMetadata;
    }

    public void setPartnerMetadata(List<MetadataEntry> partnerMetadata) {
        this.partnerMetadata = partnerMetadata;
    }

    public List<MetadataEntry> getMerchantMetadata() {
        return merchantMetadata;
    }

    public void setMerchantMetadata(List<MetadataEntry> merchantMetadata) {
        this.merchantMetadata = merchantMetadata;
    }
}
