/*
 * Wraps one private SharedPreferences file with typed getters and setters. Most keys hold strings
 * written one at a time through put, which uses apply, so the in-memory value changes at once and
 * the disk write follows in the background. setUserData writes the whole user and merchant record
 * in one editor, and the merchant getters read those keys with the same defaults that were
 * written. Payment items are kept as one JSON string, and the time of the last pattern update is
 * also mirrored in a public field.
 */
package de.evlabex.accept.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import de.evlabex.accept.sdk.model.PaymentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's stored state: session, the logged-in user and merchant (from the user request), settings, the EMV
 * configuration, card-recognition patterns and the last payment items.
 */
public class Preferences {

    /**
     * Name of the preferences file; every instance opens the same file, so they all see the same
     * values.
     */
    private static final String NAME = "acceptsdk_preferences";

    private final SharedPreferences prefs;

    /** Timestamp of the last card-recognition pattern update. */
    public String regexLastUpdate;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // setEftRegexUpdate keeps this field and the stored value in step; writing the public
        // field directly stores nothing.
        regexLastUpdate = prefs.getString("eft_regex_update", null);
    }

    private String str(String key) {
        // Returns null for a key that was never written or was cleared.
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        // Passing null as the value removes the key, so every setter built on put clears its entry
        // when given null.
        prefs.edit().putString(key, value).apply();
    }

    // session

    public String getSessionToken() {
        return str("session_token");
    }

    public void setSessionToken(String token) {
        put("session_token", token);
    }

    public String getExpirationDate() {
        return str("session_expiration_at");
    }

    public void setSessionExpirationAt(String date) {
        put("session_expiration_at", date);
    }

    public Integer getBaseExpiresIn() {
        // contains tells an unset base apart from a stored 0; the 0 default of getInt is never
        // returned for a missing key.
        return prefs.contains("session_expiration_base") ? prefs.getInt("session_expiration_base", 0) : null;
    }

    public void setSessionExpirationBase(Integer seconds) {
        if (seconds == null) {
            // Removing the key makes getBaseExpiresIn return null again.
            prefs.edit().remove("session_expiration_base").apply();
        } else {
            prefs.edit().putInt("session_expiration_base", seconds).apply();
        }
    }

    // settings

    public int getTimeoutInSeconds() {
        // 30 seconds until setTimeoutSeconds stores another value.
        return prefs.getInt("timeout_seconds", 30);
    }

    public void setTimeoutSeconds(int seconds) {
        prefs.edit().putInt("timeout_seconds", seconds).apply();
    }

    public AcceptSDK.GratuityType getGratuityType() {
        String value = str("gratuity_type");
        // hasValue guards valueOf, which would throw IllegalArgumentException for an unknown name;
        // unset or unknown values fall back to NONE.
        return value != null && AcceptSDK.GratuityType.hasValue(value) ? AcceptSDK.GratuityType.valueOf(value)
                : AcceptSDK.GratuityType.NONE;
    }

    public void setGratuityType(AcceptSDK.GratuityType type) {
        // Stores the constant's name; null clears the key, so the getter gives NONE.
        put("gratuity_type", type == null ? null : type.name());
    }

    public String getEMVConfigString() {
        return str("emv_config");
    }

    public void setEMVConfig(String serialized) {
        put("emv_config", serialized);
    }

    public FirmwareNumberAndUrl getFirmwareNumberAndUrlOnBackend() {
        String number = str("fw_number");
        // Only the number decides presence: with a stored number and no URL, the result carries a
        // null URL.
        return number == null ? null : new FirmwareNumberAndUrl(number, str("fw_url"));
    }

    public void setFirmwareNumberAndUrlOnBackend(FirmwareNumberAndUrl firmware) {
        // Both keys go through one editor and one apply, so they are replaced together; null
        // clears both.
        prefs.edit().putString("fw_number", firmware == null ? null : firmware.getFwNumber())
                .putString("fw_url", firmware == null ? null : firmware.getFwUrl()).apply();
    }

    public String getLastUsedTerminalSerialNumber() {
        return str("last_terminal");
    }

    public void setLastUsedTerminalSerialNumber(String value) {
        put("last_terminal", value);
    }

    public String getCurrency() {
        return str("currency");
    }

    public void setCurrency(String currency) {
        put("currency", currency);
    }

    // card recognition patterns

    public void setEftRegex(String regex) {
        put("eft_regex", regex);
    }

    public String getEftNumberRegex() {
        return str("eft_number_regex");
    }

    public void setEftNumberRegex(String regex) {
        put("eft_number_regex", regex);
    }

    public String getCcNumberRegex() {
        return str("cc_number_regex");
    }

    public void setCcNumberRegex(String regex) {
        put("cc_number_regex", regex);
    }

    public String getHolderNameRegex() {
        return str("holder_name_regex");
    }

    public void setHolderNameRegex(String regex) {
        put("holder_name_regex", regex);
    }

    public void setEftRegexUpdate(String timestamp) {
        // Updates the public field as well as the store so both agree.
        regexLastUpdate = timestamp;
        put("eft_regex_update", timestamp);
    }

    // payment items

    public void storePaymentItems(List<PaymentItem> items) {
        // Each item becomes an object with quantity, note, price and tax_rate; restorePaymentItems
        // reads the same four names.
        JSONArray array = new JSONArray();
        try {
            for (PaymentItem item : items) {
                // toPlainString keeps the price exact and free of exponent form, e.g. 2.50 is
                // stored as "2.50" and 1E+2 as "100". A null note makes org.json drop the key,
                // which restore reads back as null.
                array.put(new JSONObject().put("quantity", item.getQuantity()).put("note", item.getNote())
                        .put("price", item.getPrice().toPlainString()).put("tax_rate", item.getTaxRate()));
            }
        } catch (JSONException e) {
            // A failure stops the loop, but the items converted so far are still stored by the put
            // below.
            L.e(this, "storing payment items failed", e);
        }
        // The whole list replaces what was stored before; an empty list stores "[]".
        put("payment_items", array.toString());
    }

    public List<PaymentItem> restorePaymentItems() {
        List<PaymentItem> items = new ArrayList<>();
        String stored = str("payment_items");
        if (stored == null) {
            // Nothing stored yet gives an empty list, never null.
            return items;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // isNull is true for a missing or JSON-null note, giving null back. The price
                // string goes straight into BigDecimal, so "2.50" comes back with scale 2. The tax
                // rate is read as a double and narrowed to float.
                items.add(new PaymentItem(o.getInt("quantity"), o.isNull("note") ? null : o.getString("note"),
                        new BigDecimal(o.getString("price")), (float) o.getDouble("tax_rate")));
            }
        } catch (JSONException e) {
            // Bad or incomplete JSON ends the loop; the items read before that point are still
            // returned.
            L.e(this, "restoring payment items failed", e);
        }
        return items;
    }

    // user and merchant, as delivered by the user request

    /**
     * Stores the user object of the backend: id, username, first_name, last_name, customer_support_number and
     * "merchant" with id, name, email, phone_number, address_line1, address_line2, city, zip_code, country_code,
     * country_locale, currency, currencies, merchant_category_code, net_taxation, tax_rates ("0 7 19"),
     * service_charge_percent, service_charge_tax_percent, service_charge_hidden, custom_service_charge,
     * custom_service_charge_tax, custom_service_charge_fixed_amount, min_amount, max_amount (minor units),
     * wait_for_receipt_ms, refresh_receipt_freq_ms, rksv_ready, rksv_initiated.
     */
    public void setUserData(JSONObject user) {
        JSONObject merchant = user.optJSONObject("merchant");
        if (merchant == null) {
            // With no merchant object, each merchant key below except currency is overwritten with
            // its default rather than keeping an old value.
            merchant = new JSONObject();
        }
        // All fields share one editor and one apply, so they are committed together.
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("user_id", user.optInt("id", -1));
        e.putString("user_name", user.optString("username", null));
        e.putString("user_first_name", user.optString("first_name", null));
        e.putString("user_last_name", user.optString("last_name", null));
        e.putString("customer_support_number", user.optString("customer_support_number", null));
        e.putString("merchant_id", merchant.optString("id", null));
        e.putString("merchant_name", merchant.optString("name", null));
        e.putString("merchant_email", merchant.optString("email", null));
        e.putString("merchant_phone", merchant.optString("phone_number", null));
        e.putString("merchant_address1", merchant.optString("address_line1", null));
        e.putString("merchant_address2", merchant.optString("address_line2", null));
        e.putString("merchant_city", merchant.optString("city", null));
        e.putString("merchant_zip", merchant.optString("zip_code", null));
        e.putString("country_code", merchant.optString("country_code", null));
        e.putString("country_locale", merchant.optString("country_locale", null));
        if (merchant.has("currency")) {
            // Written only when the merchant sends a currency; otherwise a value stored through
            // setCurrency survives.
            e.putString("currency", merchant.optString("currency"));
        }
        JSONArray currencies = merchant.optJSONArray("currencies");
        Set<String> set = new HashSet<>();
        if (currencies != null) {
            for (int i = 0; i < currencies.length(); i++) {
                // optString turns a non-string entry into its string form, and duplicates collapse
                // in the set.
                set.add(currencies.optString(i));
            }
        }
        // Always replaced, with an empty set when the merchant lists no currencies.
        e.putStringSet("currencies", set);
        e.putInt("merchant_category_code", merchant.optInt("merchant_category_code", -1));
        e.putBoolean("net_taxation", merchant.optBoolean("net_taxation"));
        e.putString("tax_rates", merchant.optString("tax_rates", ""));
        e.putFloat("service_charge_percent", (float) merchant.optDouble("service_charge_percent", 0));
        e.putFloat("service_charge_tax_percent", (float) merchant.optDouble("service_charge_tax_percent", 0));
        e.putBoolean("service_charge_hidden", merchant.optBoolean("service_charge_hidden"));
        e.putFloat("custom_service_charge", (float) merchant.optDouble("custom_service_charge", 0));
        e.putFloat("custom_service_charge_tax", (float) merchant.optDouble("custom_service_charge_tax", 0));
        e.putFloat("custom_service_charge_fixed", (float) merchant.optDouble("custom_service_charge_fixed_amount", 0));
        e.putLong("min_amount", merchant.optLong("min_amount", 0));
        // Same default as getMaxAmount, so a missing limit reads the same whether it was never
        // stored or came back absent.
        e.putLong("max_amount", merchant.optLong("max_amount", Long.MAX_VALUE / 1000));
        e.putInt("wait_for_receipt_ms", merchant.optInt("wait_for_receipt_ms", 0));
        e.putInt("refresh_receipt_freq_ms", merchant.optInt("refresh_receipt_freq_ms", 0));
        e.putBoolean("rksv_ready", merchant.optBoolean("rksv_ready"));
        e.putBoolean("rksv_initiated", merchant.optBoolean("rksv_initiated"));
        e.apply();
    }

    public int getUserId() {
        // -1 when no user has been stored.
        return prefs.getInt("user_id", -1);
    }

    public String getUserName() {
        return str("user_name");
    }

    public String getUserFirstName() {
        return str("user_first_name");
    }

    public String getUserLastName() {
        return str("user_last_name");
    }

    public String getCustomerSupportNumber() {
        return str("customer_support_number");
    }

    public String getMerchantId() {
        return str("merchant_id");
    }

    public String getMerchantName() {
        return str("merchant_name");
    }

    public String getMerchantEmail() {
        return str("merchant_email");
    }

    public String getMerchantPhoneNumber() {
        return str("merchant_phone");
    }

    public String getMerchantAddressLine1() {
        return str("merchant_address1");
    }

    public String getMerchantAddressLine2() {
        return str("merchant_address2");
    }

    public String getMerchantCity() {
        return str("merchant_city");
    }

    public String getMerchantZipCode() {
        return str("merchant_zip");
    }

    public String getCountryCode() {
        return str("country_code");
    }

    public String getCountryLocale() {
        return str("country_locale");
    }

    public Set<String> getCurrencies() {
        // Callers must not change the set that getStringSet returns, so it is wrapped read-only;
        // without a stored set, an empty one is returned.
        return Collections.unmodifiableSet(prefs.getStringSet("currencies", new HashSet<String>()));
    }

    public int getMerchantCategoryCode() {
        return prefs.getInt("merchant_category_code", -1);
    }

    public boolean getMerchantNetTaxation() {
        return prefs.getBoolean("net_taxation", false);
    }

    public String getTaxRatesStringArray() {
        return prefs.getString("tax_rates", "");
    }

    public float getServiceChargePercent() {
        return prefs.getFloat("service_charge_percent", 0f);
    }

    public float getServiceChargeTaxPercent() {
        return prefs.getFloat("service_charge_tax_percent", 0f);
    }

    public boolean getServiceChargeHidden() {
        return prefs.getBoolean("service_charge_hidden", false);
    }

    public float getMerchantServiceCharge() {
        return prefs.getFloat("custom_service_charge", 0f);
    }

    public float getMerchantServiceChargeTax() {
        return prefs.getFloat("custom_service_charge_tax", 0f);
    }

    public float getMerchantServiceChargeFixedAmount() {
        return prefs.getFloat("custom_service_charge_fixed", 0f);
    }

    public Long getMinAmount() {
        // Autoboxed from a primitive, so never null; 0 when unset.
        return prefs.getLong("min_amount", 0);
    }

    public Long getMaxAmount() {
        // This default matches the one setUserData writes for a missing max_amount.
        return prefs.getLong("max_amount", Long.MAX_VALUE / 1000);
    }

    public int getMerchantWait_for_receipt_ms() {
        return prefs.getInt("wait_for_receipt_ms", 0);
    }

    public int getMerchantRefreshReceiptFreqMs() {
        return prefs.getInt("refresh_receipt_freq_ms", 0);
    }

    public boolean isRksv_ready() {
        return prefs.getBoolean("rksv_ready", false);
    }

    public boolean isRksv_initiated() {
        return prefs.getBoolean("rksv_initiated", false);
    }
}
