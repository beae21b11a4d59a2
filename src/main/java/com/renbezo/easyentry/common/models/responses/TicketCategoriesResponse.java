/*
 * Response listing TicketCategory objects; its other fields come from BaseResponse.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.network.BaseResponse;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.util.List;

public class TicketCategoriesResponse extends BaseResponse implements IRequestResponse {


    public List<TicketCategory> ticketCategories;

}
