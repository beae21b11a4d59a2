package de.evlabex.epos.mswitch.model.sale.request.payment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.evlabex.epos.mswitch.model.sale.mapping.PaymentRequestSerializer;

/**
 * Superclass for "update" requests in the PSP API.
 * 
 *
 */
@JsonSerialize(using = PaymentRequestSerializer.class)
public class AUpdatePayment implements Payment{

}
