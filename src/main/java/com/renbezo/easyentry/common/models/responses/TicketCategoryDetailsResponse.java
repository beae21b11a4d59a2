/*
 * Response carrying a single TicketCategory together with the success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;

public class TicketCategoryDetailsResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public TicketCategory ticketCategory;

}
