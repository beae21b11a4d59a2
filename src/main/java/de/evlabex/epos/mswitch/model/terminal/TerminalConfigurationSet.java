/*
 * Jackson-mapped bundle of terminal configuration: merchant name, mcc, country code, one
 * capabilities template, and lists of AidConfiguration and TerminalProfile. Unlike Terminal, it is
 * not final and has no id field. Fields are only stored and returned: no list is copied and no
 * value is validated.
 */
package de.evlabex.epos.mswitch.model.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.aidconfiguration.AidConfiguration;
import de.evlabex.epos.mswitch.model.capabilitiestemplate.TerminalCapabilitiesTemplate;
import de.evlabex.epos.mswitch.model.terminalprofile.TerminalProfile;

import java.util.List;

public class TerminalConfigurationSet {

    @JsonProperty("merchantName")
    private String merchantName;

    /**
     * A boxed Integer, so a missing key gives null rather than 0. Unboxing it into an int without
     * a null check throws NullPointerException.
     */
    @JsonProperty("mcc")
    private Integer mcc;

    /**
     * Kept as a string. Its format is not checked here.
     */
    @JsonProperty("terminalCountryCode")
    private String terminalCountryCode;

    @JsonProperty("terminalCapabilitiesTemplate")
    private TerminalCapabilitiesTemplate terminalCapabilitiesTemplate;

    @JsonProperty("aidConfigurations")
    private List<AidConfiguration> aidConfigurations;

    /**
     * Null when the key is absent, which differs from an empty list. Code that iterates over it
     * must handle both cases.
     */
    @JsonProperty("terminalProfiles")
    private List<TerminalProfile> terminalProfiles;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public String getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public void setTerminalCountryCode(String terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    public TerminalCapabilitiesTemplate getTerminalCapabilitiesTemplate() {
        return terminalCapabilitiesTemplate;
    }

    public void setTerminalCapabilitiesTemplate(TerminalCapabilitiesTemplate terminalCapabilitiesTemplate) {
        this.terminalCapabilitiesTemplate = terminalCapabilitiesTemplate;
    }

    public List<AidConfiguration> getAidConfigurations() {
        return aidConfigurations;
    }

    public void setAidConfigurations(List<AidConfiguration> aidConfigurations) {
        this.aidConfigurations = aidConfigurations;
    }

    public List<TerminalProfile> getTerminalProfiles() {
        return terminalProfiles;
    }

    public void setTerminalProfiles(List<TerminalProfile> terminalProfiles) {
        this.terminalProfiles = terminalProfiles;
    }
}
