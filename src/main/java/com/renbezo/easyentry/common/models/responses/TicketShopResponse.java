/*
 * Response wrapping a TicketShop on top of BaseResponse. Its toString prints the success and
 * errors fields inherited from that base class.
 */
package com.renbezo.easyentry.common.models.responses;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.easyentry.appmodules.purchase.data.TicketShop;
import com.renbezo.easyentry.common.network.BaseResponse;

import java.io.Serializable;

import timber.log.Timber;

public class TicketShopResponse extends BaseResponse implements Serializable {

    public TicketShop ticketShop;

    /**
     * Unknown JSON keys are logged through Timber and then dropped, so they never reach any field.
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        Timber.w("UnknownProperty " + name + "=" + value);
    }


    @Override
    public String toString() {
        return "TicketShopResponse{" +
                "success=" + success +
                ", ticketShop=" + ticketShop +
                ", errors=" + errors +
                '}';
    }

}
