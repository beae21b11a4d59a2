/*
 * Payload for creating an AID configuration: all fields of AidConfigurationEdit plus a chip
 * application reference under the JSON key chipApplication.
 */
package de.evlabex.epos.mswitch.model.aidconfiguration;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.chipapplication.ChipApplicationRef;

public final class AidConfigurationInit extends AidConfigurationEdit
{
    /**
     * Holds a ChipApplicationRef, not a full chip application object.
     */
    @JsonProperty("chipApplication")
    private ChipApplicationRef chipApplication;

    public ChipApplicationRef getChipApplication() {
        return chipApplication;
    }

    public void setChipApplication(ChipApplicationRef chipApplication) {
        this.chipApplication = chipApplication;
    }
}
