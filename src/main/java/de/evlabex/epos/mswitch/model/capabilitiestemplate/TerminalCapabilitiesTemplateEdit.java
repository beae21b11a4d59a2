/*
 * Abstract base holding the five fields of TerminalCapabilitiesTemplate other than id, under the
 * same JSON keys. It cannot be instantiated itself; concrete subtypes such as
 * TerminalCapabilitiesTemplateInit are used instead.
 */
package de.evlabex.epos.mswitch.model.capabilitiestemplate;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class TerminalCapabilitiesTemplateEdit
{
    /**
     * These JsonProperty names must stay the same as in TerminalCapabilitiesTemplate so both types
     * map the same JSON members.
     */
    @JsonProperty("name")
    private String name;

    @JsonProperty("emvTerminalType")
    private String emvTerminalType;

    @JsonProperty("emvTransactionCategoryCode")
    private String emvTransactionCategoryCode;

    @JsonProperty("capabilities")
    private String capabilities;

    @JsonProperty("additionalCapabilities")
    private String additionalCapabilities;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEmvTerminalType()
    {
        return emvTerminalType;
    }

    public void setEmvTerminalType(String emvTerminalType)
    {
        this.emvTerminalType = emvTerminalType;
    }

    public String getEmvTransactionCategoryCode()
    {
        return emvTransactionCategoryCode;
    }

    public void setEmvTransactionCategoryCode(String emvTransactionCategoryCode)
    {
        this.emvTransactionCategoryCode = emvTransactionCategoryCode;
    }

    public String getCapabilities()
    {
        return capabilities;
    }

    public void setCapabilities(String capabilities)
    {
        this.capabilities = capabilities;
    }

    public String getAdditionalCapabilities()
    {
        return additionalCapabilities;
    }

    public void setAdditionalCapabilities(String additionalCapabilities)
    {
        this.additionalCapabilities = additionalCapabilities;
    }
}
