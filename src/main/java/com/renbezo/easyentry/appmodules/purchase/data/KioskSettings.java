/*
 * Stores kiosk-mode options in the app's default SharedPreferences: activation, ticket, badge and
 * invoice printing flags, a password, two info texts and a list of payment types. Getters read
 * preferences on each call, so values written through any instance are seen by all. When nothing
 * is saved they return false, "" or an empty list. Setters use apply, and the payment list is kept
 * as one comma-joined string.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KioskSettings {
    private static final String TAG = KioskSettings.class.getSimpleName();

    /**
     * Preference keys; renaming one leaves values saved under the old key unread.
     */
    public static final String KIOSK_MODE = "kiosk_mode";
    public static final String KIOSK_MODE_PRINTING_TICKET = "kiosk_mode_printing_ticket";
    public static final String KIOSK_MODE_PRINTING_BADGE = "kiosk_mode_printing_badge";
    public static final String KIOSK_MODE_PRINTING_INVOICE = "kiosk_mode_printing_invoice";
    public static final String KIOSK_MODE_PASSWORD = "kiosk_mode_password";
    public static final String KIOSK_MODE_ADDITIONAL_INFO = "kiosk_mode_info";
    public static final String KIOSK_MODE_ADDITIONAL_INFO_CASH = "kiosk_mode_info_cash";
    public static final String KIOSK_MODE_PAYMENT_TYPE = "kiosk_mode_payment_type";
    private static final String DIVIDER = ",";
    protected Context context;
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static KioskSettings instance;

    public static KioskSettings getInstance(final Context context) {
        // The first caller's context is kept; later calls ignore theirs.
        if (instance == null) {
            instance = new KioskSettings(context);
        }
        return instance;
    }

    public KioskSettings(final Context context) {
        this.context = context;
    }

    private SharedPreferences getPreference() {
        // Uses the application context, so every instance reads the same default preferences file
        // whatever context it was given.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void setKioskModeActivationStatus(boolean status) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        getPreference().edit().putBoolean(KIOSK_MODE, status).apply();
    }

    public boolean isKioskModeActivated() {
        return getPreference().getBoolean(KIOSK_MODE, false);
    }

    public void setPrintingTicketStatus(boolean status) {
        getPreference().edit().putBoolean(KIOSK_MODE_PRINTING_TICKET, status).apply();
    }

    public boolean getPrintingTicketStatus() {
        return getPreference().getBoolean(KIOSK_MODE_PRINTING_TICKET, false);
    }

    public void setPrintingBadgeStatus(boolean status) {
        getPreference().edit().putBoolean(KIOSK_MODE_PRINTING_BADGE, status).apply();
    }

    public boolean getPrintingBadgeStatus() {
        return getPreference().getBoolean(KIOSK_MODE_PRINTING_BADGE, false);
    }

    public void setPrintingInvoiceStatus(boolean status) {
        getPreference().edit().putBoolean(KIOSK_MODE_PRINTING_INVOICE, status).apply();
    }

    public boolean getPrintingInvoiceStatus() {
        return getPreference().getBoolean(KIOSK_MODE_PRINTING_INVOICE, false);
    }

    public void setPassword(String kioskPassword) {
        getPreference().edit().putString(KIOSK_MODE_PASSWORD, kioskPassword).apply();
    }

    public String getPassword() {
        return getPreference().getString(KIOSK_MODE_PASSWORD, "");
    }

    public boolean hasKioskModePassword() {
        // True only for a saved non-empty password; the default "" counts as none.
        return !TextUtils.isEmpty(getPassword());
    }

    public void setAdditionalInfo(String kioskInfo) {
        getPreference().edit().putString(KIOSK_MODE_ADDITIONAL_INFO, kioskInfo).apply();
    }

    public String getAdditionalInfo() {
        return getPreference().getString(KIOSK_MODE_ADDITIONAL_INFO, "");
    }

    public void setAdditionalInfoCash(String kioskInfo) {
        getPreference().edit().putString(KIOSK_MODE_ADDITIONAL_INFO_CASH, kioskInfo).apply();
    }

    public String getAdditionalInfoCash() {
        return getPreference().getString(KIOSK_MODE_ADDITIONAL_INFO_CASH, "");
    }

    public void setPaymentType(List<String> paymentType) {
        // For example, ["cash", "card"] is stored as "cash,card"; an entry that contains a comma
        // would read back as two.
        String code = TextUtils.join(DIVIDER, paymentType);
        getPreference().edit().putString(KIOSK_MODE_PAYMENT_TYPE, code).apply();
    }

    public List<String> getUsedPaymentType() {
        List<String> result = new ArrayList<>();
        String items = getPreference().getString(KIOSK_MODE_PAYMENT_TYPE, "");
        // Skipped for "" because splitting it would yield a single empty entry.
        if (!TextUtils.isEmpty(items)) {
            // Copied into a new ArrayList so callers may change it; split drops trailing empty
            // parts, so "a,b," gives [a, b].
            result.addAll(Arrays.asList(items.split(DIVIDER)));
        }
        return result;
    }
}
