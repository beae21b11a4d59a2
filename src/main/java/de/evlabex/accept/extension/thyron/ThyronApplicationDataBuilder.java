/*
 * Turns the backend's terminal configuration into the string fields a Thyron terminal receives: a
 * nine-entry array for the level-2 initialisation, and a reply packet whose fields are numbered
 * from 42000 in the order they are added. Data for one application is chosen by the longest
 * case-insensitive prefix of the card's AID. The same prefix rule picks the AID configuration
 * entry and the per-AID TID and MID, which fall back to the "default" key. The country code can be
 * swapped for the pre-unification German code. Nothing is kept between calls, and the constructor
 * ignores its context.
 */
package de.evlabex.accept.extension.thyron;

import android.content.Context;

import de.evlabex.accept.extension.thyron.packet.EPOS_GetTransactionAppData_42;
import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.backend.AcceptTerminalConfiguration;
import de.evlabex.accept.sdk.util.CountryCode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds, from the backend's terminal configuration, the level-2 initialisation (12) and the transaction and
 * application data (reply to 42) for a Thyron terminal.
 */
public class ThyronApplicationDataBuilder {

    /**
     * Key of the TID and MID maps used when no key is a prefix of the AID.
     */
    private static final String DEFAULT_KEY = "default";

    public ThyronApplicationDataBuilder(Context context) {
    }

    /**
     * The value for the AID: an exact key, else the longest key the AID starts with, else the default key's.
     */
    public String findValueForAid(Map<String, String> values, String aid, String defaultKey) {
        // A null map gives null, even when a default key is given.
        if (values == null) {
            return null;
        }
        if (aid != null) {
            // Both sides are upper-cased, so the AID "a0000000031010" matches the keys
            // "A000000003" and "A0000000031010".
            String upper = aid.toUpperCase(Locale.US);
            String best = null;
            for (String key : values.keySet()) {
                // The strict ">" keeps the first key seen among equal-length matches, in the map's
                // iteration order.
                if (upper.startsWith(key.toUpperCase(Locale.US)) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            if (best != null) {
                return values.get(best);
            }
        }
        // Reached for a null AID or when no key matches; this is null when the default key is
        // absent too.
        return values.get(defaultKey);
    }

    /**
     * Uses the same longest-prefix rule over the configured AIDs, skipping entries without an AID;
     * a null result makes buildApplicationDataResponse throw.
     */
    private static AcceptTerminalConfiguration.AidConfiguration aidConfiguration(AcceptTerminalConfiguration config, String aid) {
        if (config.aids == null || aid == null) {
            return null;
        }
        AcceptTerminalConfiguration.AidConfiguration best = null;
        for (AcceptTerminalConfiguration.AidConfiguration c : config.aids) {
            if (c.aid != null && aid.toUpperCase(Locale.US).startsWith(c.aid.toUpperCase(Locale.US))
                    && (best == null || c.aid.length() > best.aid.length())) {
                best = c;
            }
        }
        return best;
    }

    private static String countryCode(AcceptTerminalConfiguration config) {
        // Leading zeros are stripped from the configured value before comparing, so a zero-padded
        // German numeric code still matches.
        if (config.useGermanCountryCodeBeforeUnification && config.countryCode != null
                && String.valueOf(CountryCode.DE.getNumeric()).equals(config.countryCode.replaceFirst("^0+", ""))) {
            return "0" + CountryCode.DE_WEST.getNumeric();
        }
        // Otherwise the configured value is returned unchanged, possibly null.
        return config.countryCode;
    }

    /**
     * Fields 12000 serial number, 12001 terminal type, 12002 country code, 12003 capabilities, 12004 additional
     * capabilities, 12005 currency, 12006 merchant category code, 12007 cashback mode, 12008 the configured AIDs
     * separated by US.
     *
     * @throws IllegalArgumentException without a configuration
     */
    public String[] buildLevel2InitializationPacket(AcceptTerminalConfiguration config, long serialNo, AcceptSDK.CashBack cashBack) {
        if (config == null) {
            throw new IllegalArgumentException("No terminal configuration");
        }
        // The AIDs are joined with the unit separator 0x1F, with no separator before the first.
        // Null or empty aids give an empty field.
        StringBuilder aids = new StringBuilder();
        if (config.aids != null) {
            for (AcceptTerminalConfiguration.AidConfiguration c : config.aids) {
                if (aids.length() > 0) {
                    aids.append('\u001F');
                }
                aids.append(c.aid);
            }
        }
        // The country code falls back to the EMV config's terminal country when the configuration
        // has none. A null cashback mode is sent as "0".
        return new String[]{
                String.valueOf(serialNo),
                AcceptSDK.getEMVConfig().getTerminalType(),
                countryCode(config) != null ? countryCode(config) : AcceptSDK.getEMVConfig().getTerminalCountryCode(),
                AcceptSDK.getEMVConfig().getTerminalCapabilities(),
                AcceptSDK.getEMVConfig().getTerminalAdditionalCapabilities(),
                config.currencyCode,
                config.merchantCategoryCode,
                String.valueOf(cashBack == null ? 0 : cashBack.getValue()),
                aids.toString()};
    }

    /**
     * The reply to 42 for the card's AID: 42000 date, 42001 transaction type, 42002 amount, 42003 cashback
     * amount (minor units), 42004 acquirer, 42005 TID, 42006 MID, 42007 application version, 42008-42010 TAC
     * default/denial/online, 42011 PIN bypass, 42012 floor limit, 42013 threshold, 42014 target percentage,
     * 42015 maximum target percentage, 42016 gratuity prompt, 42017 currency, 42018 country code.
     *
     * @throws IllegalArgumentException without a configuration, or when the AID is not configured
     */
    public EPOS_GetTransactionAppData_42 buildApplicationDataResponse(AcceptTerminalConfiguration config, String aid,
            boolean promptForGratuities, BigDecimal amount, BigDecimal cashbackAmount, AcceptSDK.CashBack cashBack) {
        if (config == null) {
            throw new IllegalArgumentException("No terminal configuration");
        }
        AcceptTerminalConfiguration.AidConfiguration aidConfig = aidConfiguration(config, aid);
        if (aidConfig == null) {
            throw new IllegalArgumentException("Application " + aid + " is not configured");
        }
        // Both a null mode and "off" turn cashback off. Fields 42001 and 42003 then ignore
        // cashbackAmount, which may then be null.
        boolean withCashBack = cashBack != null && cashBack != AcceptSDK.CashBack.off;
        EPOS_GetTransactionAppData_42 reply = new EPOS_GetTransactionAppData_42(BasePacket.ResponseCode.SUCCESS);
        List<String> f = new ArrayList<>();
        // Twelve digits in the device's default time zone.
        f.add(new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()));
        // The cashback mode's value is zero-padded to two digits, e.g. 9 gives "09".
        f.add(withCashBack ? String.format(Locale.US, "%02d", cashBack.getValue()) : "00");
        // longValue drops any fraction, e.g. 12.99 would give "12", so the amount must already be
        // in minor units (1299).
        f.add(amount.longValue() + "");
        f.add(withCashBack ? cashbackAmount.longValue() + "" : "0");
        f.add(config.acquirerIdentifier);
        f.add(findValueForAid(config.applicationTid, aid, DEFAULT_KEY));
        f.add(findValueForAid(config.applicationMid, aid, DEFAULT_KEY));
        f.add(aidConfig.applicationVersionNumber);
        f.add(aidConfig.tacDefault);
        f.add(aidConfig.tacDenial);
        f.add(aidConfig.tacOnline);
        f.add(aidConfig.allowPinBypass ? "1" : "0");
        // A missing limit or percentage leaves its field null rather than "0".
        f.add(aidConfig.floorLimit == null ? null : aidConfig.floorLimit.toString());
        f.add(aidConfig.threshold == null ? null : aidConfig.threshold.toString());
        f.add(aidConfig.targetPercentage == null ? null : aidConfig.targetPercentage.toString());
        f.add(aidConfig.maxTargetPercentage == null ? null : aidConfig.maxTargetPercentage.toString());
        f.add(promptForGratuities ? "1" : "0");
        f.add(config.currencyCode);
        f.add(countryCode(config));
        // The field number is 42000 plus the list index, so 19 entries fill 42000 to 42018.
        // Inserting or removing an add shifts every later field.
        for (int i = 0; i < f.size(); i++) {
            reply.setValue(42000 + i, f.get(i));
        }
        return reply;
    }
}
