/*
 * Holds six EMV terminal values as strings with built-in defaults and converts them to and from a
 * flat JSON object whose snake_case keys match the fields. deserialize starts from a default
 * instance and overrides only the keys present. serialize writes all six, so serialize followed by
 * deserialize returns the same values.
 */
package de.evlabex.accept.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EMV terminal parameters the SDK hands to a terminal (type, country, capabilities, TID, MID). Stored in the
 * preferences as JSON; a missing or unreadable configuration gives the defaults.
 */
public class EMVConfig {

    private String terminalType = "22";
    private String terminalCountryCode = "0276";
    private String terminalCapabilities = "E0F8C8";
    private String terminalAdditionalCapabilities = "F000F0A001";
    /**
     * TID and MID default to empty text and are filled only from stored JSON.
     */
    private String terminalIdentifier = "";
    private String merchantIdentifier = "";

    public EMVConfig() {
    }

    public static EMVConfig deserialize(String serialized) {
        EMVConfig config = new EMVConfig();
        // Null or empty input gives all defaults without any attempt to parse.
        if (serialized == null || serialized.isEmpty()) {
            return config;
        }
        try {
            JSONObject json = new JSONObject(serialized);
            // optString keeps the default for a missing key and turns a non-string value into its
            // text. A partial object such as {"terminal_identifier":"T1"} therefore changes only
            // the TID.
            config.terminalType = json.optString("terminal_type", config.terminalType);
            config.terminalCountryCode = json.optString("terminal_country_code", config.terminalCountryCode);
            config.terminalCapabilities = json.optString("terminal_capabilities", config.terminalCapabilities);
            config.terminalAdditionalCapabilities = json.optString("terminal_additional_capabilities",
                    config.terminalAdditionalCapabilities);
            config.terminalIdentifier = json.optString("terminal_identifier", config.terminalIdentifier);
            config.merchantIdentifier = json.optString("merchant_identifier", config.merchantIdentifier);
        } catch (JSONException e) {
            // Unparseable input gives a fresh default object, not the partly filled one.
            return new EMVConfig();
        }
        return config;
    }

    public String serialize() {
        try {
            return new JSONObject().put("terminal_type", terminalType).put("terminal_country_code", terminalCountryCode)
                    .put("terminal_capabilities", terminalCapabilities)
                    .put("terminal_additional_capabilities", terminalAdditionalCapabilities)
                    .put("terminal_identifier", terminalIdentifier).put("merchant_identifier", merchantIdentifier)
                    .toString();
        } catch (JSONException e) {
            // put declares the checked JSONException, so it is rethrown unchecked and callers need
            // no try block.
            throw new IllegalStateException(e);
        }
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public String getTerminalCapabilities() {
        return terminalCapabilities;
    }

    public String getTerminalAdditionalCapabilities() {
        return terminalAdditionalCapabilities;
    }

    public String getTerminalIdentifier() {
        return terminalIdentifier;
    }

    public String getMerchantIdentifier() {
        return merchantIdentifier;
    }
}
