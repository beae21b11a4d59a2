package de.evlabex.accept.sdk.backend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * A terminal's EMV configuration from the backend (api/v3/terminals/{serial}.json): TID and MID per AID (with a
 * "default" entry), the merchant category code, the configuration version and the per-AID parameters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcceptTerminalConfiguration {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AidConfiguration {
        @JsonProperty("aid")
        public String aid;
        @JsonProperty("application_version_number")
        public String applicationVersionNumber;
        @JsonProperty("tac_default")
        public String tacDefault;
        @JsonProperty("tac_denial")
        public String tacDenial;
        @JsonProperty("tac_online")
        public String tacOnline;
        @JsonProperty("floor_limit")
        public Long floorLimit;
        @JsonProperty("threshold")
        public Long threshold;
        @JsonProperty("target_percentage")
        public Integer targetPercentage;
        @JsonProperty("max_target_percentage")
        public Integer maxTargetPercentage;
        @JsonProperty("allow_pin_bypass")
        public boolean allowPinBypass;
    }

    @JsonProperty("application_tid")
    public Map<String, String> applicationTid;

    @JsonProperty("application_mid")
    public Map<String, String> applicationMid;

    @JsonProperty("merchant_category_code")
    public String merchantCategoryCode;

    @JsonProperty("currency_code")
    public String currencyCode;

    @JsonProperty("country_code")
    public String countryCode;

    @JsonProperty("configuration_version")
    public String configurationVersion;

    @JsonProperty("acquirer_identifier")
    public String acquirerIdentifier;

    @JsonProperty("aids")
    public List<AidConfiguration> aids;

    /** Set by the app side: send Germany's old numeric country code (280) instead of 276. */
    @JsonProperty("use_german_country_code_before_unification")
    public boolean useGermanCountryCodeBeforeUnification;
}
