/*
 * Request body for registering a terminal: a terminal type reference, a merchant reference, a
 * serial number and a location string. The type and merchant are held as reference objects rather
 * than full records, so only what those Ref classes carry is serialized.
 */
package de.evlabex.epos.mswitch.model.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.terminaltype.TerminalTypeRef;
import de.evlabex.epos.mswitch.model.user.MerchantRef;

/** Backend (mswitch) data object TerminalRegistration; the converters map it to and from the public model. */
public class TerminalRegistration {
    @JsonProperty("terminalType")
    private TerminalTypeRef terminalType;

    @JsonProperty("merchant")
    private MerchantRef merchant;

    /**
     * Free-form string with no format check here; it is written exactly as set.
     */
    @JsonProperty("serialNo")
    private String serialNo;

    /**
     * Plain text, not a Location object as in Sale, so no structure is enforced.
     */
    @JsonProperty("location")
    private String location;

    public TerminalRegistration() {
    }

    public TerminalTypeRef getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalTypeRef terminalType) {
        this.terminalType = terminalType;
    }

    public MerchantRef getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantRef merchant) {
        this.merchant = merchant;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
