package de.evlabex.accept.sdk.backend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The error body of a failed password change: a message and the messages per field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcceptChangePasswordErrors {

    @JsonProperty("message")
    public String message;

    @JsonProperty("errors")
    public Map<String, List<String>> errors;
}
