/*
 * Abstract base for the cash payment responses. JsonDeserializer.None cancels any custom
 * deserializer that a supertype annotation would supply, so Jackson binds the subclasses as plain
 * beans.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.cash;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse;

@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class CashPaymentResponse extends APaymentResponse {
}
