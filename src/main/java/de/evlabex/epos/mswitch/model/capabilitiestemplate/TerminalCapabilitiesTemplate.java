/*
 * Jackson-mapped model of a terminal capabilities template. It holds an id, a name, the EMV
 * terminal type, the transaction category code and two capability fields. Each is a plain string
 * bound to its own JSON key, with a getter and setter. Unlike TerminalCapabilitiesTemplateEdit, it
 * carries the id.
 */
package de.evlabex.epos.mswitch.model.capabilitiestemplate;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class TerminalCapabilitiesTemplate
{
    /**
     * A plain String with no format check; whatever the JSON holds is kept.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    /**
     * This and the following EMV and capability fields are stored as strings with no parsing or
     * validation, so a value keeps exactly the form the JSON had.
     */
    @JsonProperty("emvTerminalType")
    private String emvTerminalType;

    @JsonProperty("emvTransactionCategoryCode")
    private String emvTransactionCategoryCode;

    @JsonProperty("capabilities")
    private String capabilities;

    @JsonProperty("additionalCapabilities")
    private String additionalCapabilities;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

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
