/*
 * Jackson data object for an AID configuration as the backend sends it. Each private field is
 * bound to the JSON key of the same name through @JsonProperty. The public no-argument constructor
 * lets Jackson create an instance before filling the fields.
 */
package de.evlabex.epos.mswitch.model.aidconfiguration;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.chipapplication.ChipApplication;
import java.util.Map;

/** Backend (mswitch) data object AidConfiguration; the converters map it to and from the public model. */
public class AidConfiguration {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("chipApplication")
    private ChipApplication chipApplication;

    /**
     * Free-form string pairs: a JSON object such as {"k":"v"} becomes a one-entry map, while a
     * missing key leaves the field null rather than empty.
     */
    @JsonProperty("items")
    private Map<String, String> items;

    public AidConfiguration() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChipApplication getChipApplication() {
        return chipApplication;
    }

    public void setChipApplication(ChipApplication chipApplication) {
        this.chipApplication = chipApplication;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public void setItems(Map<String, String> items) {
        this.items = items;
    }
}
