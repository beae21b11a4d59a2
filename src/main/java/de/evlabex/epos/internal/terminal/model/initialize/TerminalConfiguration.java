/*
 * Holds terminal, currency, merchant, timeout, password and per-AID settings in final fields, all
 * set once through the constructor and read back through plain getters. Only the transaction
 * category code is checked: the constructor rejects any char outside a fixed set of eleven
 * letters. The AID settings are a map from a String key to a map of String settings.
 */
package de.evlabex.epos.internal.terminal.model.initialize;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TerminalConfiguration {
    /**
     * Each constant's value is its own camelCase spelling, e.g. TERMINAL_FLOOR_LIMIT holds
     * "terminalFloorLimit"; this class does not read them itself.
     */
    public static final String ACQUIRER_IDENTIFIER = "acquirerIdentifier";
    public static final String MERCHANT_IDENTIFIER = "merchantIdentifier";
    public static final String TERMINAL_IDENTIFIER = "terminalIdentifier";
    public static final String APPLICATION_VERSION_NUMBER = "applicationVersionNumber";
    public static final String APPLICATION_NAME_TERMINAL = "applicationNameTerminal";
    public static final String PREFERRED_APPLICATION_NAME = "preferredApplicationName";
    public static final String TERMINAL_FLOOR_LIMIT = "terminalFloorLimit";
    public static final String MAX_TARGET_PERCENTAGE = "maxTargetPercentage";
    public static final String TARGET_PERCENTAGE = "targetPercentage";
    public static final String THRESHOLD_VALUE = "thresholdValue";
    public static final String TDOL = "tdol";
    public static final String DDOL = "ddol";
    public static final String TAC_DEFAULT = "tacDefault";
    public static final String TAC_DENIAL = "tacDenial";
    public static final String TAC_ONLINE = "tacOnline";

    /**
     * Device Serial Number
     */
    private final String serialNumber;

    private final String terminalType;

    /**
     * Terminal Country Code
     */
    private final String termCountryCode;

    /**
     * Terminal Capabilities
     */
    private final String capabilities;

    private final String additional;

    /**
     * Terminal Currency Code
     */
    private final String termCurrencyCode;

    /**
     * Terminal Currency Exponent
     */
    private final String termCurrencyExpo;

    /**
     * Merchant Category Code
     */
    private final String merchantCategory;

    /**
     * Merchant Name
     */
    private final String merchantName;

    /**
     * Char (allowed values: "CZOHXAFTPUR").
     */
    private final char transCategoryCode;

    /**
     * The three timeouts are plain Strings; no unit or format is checked here.
     */
    private final String timeout1;

    private final String timeout2;

    private final String timeout3;

    private final String operatorPin;

    /**
     * Application specific settings
     */
    private final Map<String, Map<String, String>> aidConfigurations;


    /**
     * Builds the configuration. Only transCategoryCode is validated, so null Strings or a null map
     * are accepted as they are. The grouping comments in the parameter list mirror the field
     * groups.
     */
    public TerminalConfiguration(String serialNumber,
                                 String terminalType, String termCountryCode, String capabilities, String additional, //Terminal
                                 String termCurrencyCode, String termCurrencyExpo, //Currency
                                 String merchantCategory, String merchantName, char transCategoryCode, //Merchant
                                 String timeout1, String timeout2, String timeout3, //Timeouts
                                 String operatorPin, //Password
                                 Map<String, Map<String, String>> aidConfigurations //AID specific
    ) {
        this.serialNumber = serialNumber;
        this.terminalType = terminalType;
        this.termCountryCode = termCountryCode;
        this.capabilities = capabilities;
        this.additional = additional;

        this.termCurrencyCode = termCurrencyCode;
        this.termCurrencyExpo = termCurrencyExpo;

        this.merchantCategory = merchantCategory;
        this.merchantName = merchantName;
        // A fresh list is built on each call, and contains compares boxed Characters, so the check
        // is case-sensitive: 'Z' passes, but 'z' or 'B' fail.
        final List<Character> allowedCategoryCodes = Arrays.asList('C', 'Z', 'O', 'H', 'X', 'A', 'F', 'T', 'P', 'U', 'R');
        if (!allowedCategoryCodes.contains(transCategoryCode)) {
            // For 'B' the message reads: Invalid value of Transaction Category Code B (allowed
            // values are: C,Z,O,H,X,A,F,T,P,U,R). Throwing here means no instance exists, so the
            // earlier assignments have no effect.
            throw new IllegalArgumentException("Invalid value of Transaction Category Code " + transCategoryCode + " (allowed values are: " + TextUtils.join(",", allowedCategoryCodes) + ")");
        }
        this.transCategoryCode = transCategoryCode;
        this.timeout1 = timeout1;
        this.timeout2 = timeout2;
        this.timeout3 = timeout3;

        this.operatorPin = operatorPin;

        // The map is stored by reference, not copied, so later changes by the caller show through
        // getAidConfigurations.
        this.aidConfigurations = aidConfigurations;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTermCountryCode() {
        return termCountryCode;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public String getAdditional() {
        return additional;
    }

    public String getTermCurrencyCode() {
        return termCurrencyCode;
    }

    public String getTermCurrencyExpo() {
        return termCurrencyExpo;
    }

    public String getMerchantCategory() {
        return merchantCategory;
    }

    public String getMerchantName() {
        return merchantName;
    }

    /**
     * Always one of the eleven allowed letters, since the constructor rejects any other and the
     * field is final.
     */
    public char getTransCategoryCode() {
        return transCategoryCode;
    }

    /**
     * Returned exactly as passed to the constructor; no parsing happens here.
     */
    public String getTimeout1() {
        return timeout1;
    }

    public String getTimeout2() {
        return timeout2;
    }

    public String getTimeout3() {
        return timeout3;
    }

    public String getOperatorPin() {
        return operatorPin;
    }

    /**
     * Returns the same map instance the constructor received, or null if null was passed.
     */
    public Map<String, Map<String, String>> getAidConfigurations() {
        return aidConfigurations;
    }

}
