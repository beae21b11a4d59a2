package com.renbezo.easyentry.appmodules.purchase.data;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;

/**
 * Payment-type response: full PaymentType objects plus a list of plain strings. Unknown keys are
 * logged.
 */
public class PaymentTypeResults {

    public List<PaymentType> paymentTypes;
    public List<String> availablePaymentTypes;

    /**
     * Logs JSON properties that have no matching field.
     *
     * @param key   json key name
     * @param value json mapped value
     */
    @JsonAnySetter
    public void set(final String key, final Object value) {
        Log.w(PaymentTypeResults.class.getSimpleName(), "UnknownProperty " + key + "=" +
                String.valueOf(value));
    }
}
