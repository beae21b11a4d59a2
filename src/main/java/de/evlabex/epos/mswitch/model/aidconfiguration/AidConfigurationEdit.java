/*
 * Jackson data object for the editable part of an AID configuration. Unlike AidConfiguration, it
 * has no id and refers to the chip application through ChipApplicationRef. The class is abstract,
 * so only a concrete subclass can be instantiated, whether by Jackson or by code.
 */
package de.evlabex.epos.mswitch.model.aidconfiguration;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.chipapplication.ChipApplicationRef;
import java.util.Map;

/** Backend (mswitch) data object AidConfigurationEdit; the converters map it to and from the public model. */
public abstract class AidConfigurationEdit {
    @JsonProperty("name")
    private String name;

    /**
     * Only a reference to the chip application is carried here, not the full ChipApplication.
     */
    @JsonProperty("chipApplication")
    private ChipApplicationRef chipApplication;

    @JsonProperty("items")
    private Map<String, String> items;

    public AidConfigurationEdit() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChipApplicationRef getChipApplication() {
        return chipApplication;
    }

    public void setChipApplication(ChipApplicationRef chipApplication) {
        this.chipApplication = chipApplication;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public void setItems(Map<String, String> items) {
        this.items = items;
    }
}
