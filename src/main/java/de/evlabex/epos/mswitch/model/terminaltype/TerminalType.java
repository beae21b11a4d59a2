/*
 * Describes a terminal type as JSON: vendor and model strings, a capabilities template and a list
 * of AID configurations, each bound by Jackson to the key in its annotation. The vendor and model
 * pair are the same two fields that TerminalTypeRef carries. Nothing is validated, so any field is
 * null when its key is absent.
 */
package de.evlabex.epos.mswitch.model.terminaltype;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.aidconfiguration.AidConfiguration;
import de.evlabex.epos.mswitch.model.capabilitiestemplate.TerminalCapabilitiesTemplate;
import java.util.List;

/** Backend (mswitch) data object TerminalType; the converters map it to and from the public model. */
public class TerminalType {
    @JsonProperty("vendor")
    private String vendor;

    @JsonProperty("model")
    private String model;

    @JsonProperty("terminalCapabilitiesTemplate")
    private TerminalCapabilitiesTemplate terminalCapabilitiesTemplate;

    /**
     * The setter stores the caller's list itself, not a copy, and the getter returns that same
     * list. Changes made through either reference show up in this object.
     */
    @JsonProperty("aidConfigurations")
    private List<AidConfiguration> aidConfigurations;

    public TerminalType() {
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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
}
