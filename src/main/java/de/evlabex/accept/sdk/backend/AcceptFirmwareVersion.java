/*
 * Jackson reads the firmware version text and its download URL into public fields, skipping any
 * other keys in the response.
 */
package de.evlabex.accept.sdk.backend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The terminal firmware the backend offers (api/v3/cnp_firmware_version.json).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcceptFirmwareVersion {

    @JsonProperty("version")
    public String version;

    @JsonProperty("url")
    public String url;
}
