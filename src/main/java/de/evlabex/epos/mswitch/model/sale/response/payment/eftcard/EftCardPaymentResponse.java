/*
 * Abstract base for the card payment responses. The bare @JsonDeserialize leaves using at its
 * default, None, so no inherited custom deserializer applies.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment.eftcard;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse;

@JsonDeserialize
public abstract class EftCardPaymentResponse extends APaymentResponse {
}
