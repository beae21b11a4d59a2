/*
 * Response of payment types that extends BaseResponse with a PaymentTypeResults field.
 */
package com.renbezo.easyentry.common.models.responses;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.easyentry.appmodules.purchase.data.PaymentTypeResults;
import com.renbezo.easyentry.common.network.BaseResponse;

import timber.log.Timber;

public class PaymentTypesResponse extends BaseResponse {

    public PaymentTypeResults results;

    /**
     * Receives JSON keys that have no field and logs them through Timber without keeping them.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        Timber.w("UnknownProperty " + name + "=" + value);
    }

}
