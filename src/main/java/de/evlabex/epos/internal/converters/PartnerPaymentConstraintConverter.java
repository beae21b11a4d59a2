/*
 * Converts one partner payment constraint from mswitch to model form. The id and the minimum and
 * maximum amounts are copied, and the currency becomes a java.util.Currency.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.partner.PartnerPaymentConstraint;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public class PartnerPaymentConstraintConverter {
    public static final Converter<PartnerPaymentConstraint,
            de.evlabex.epos.model.partner.PartnerPaymentConstraint> converter =
            PartnerPaymentConstraintConverter::toModel;

    private static de.evlabex.epos.model.partner.PartnerPaymentConstraint toModel(
            PartnerPaymentConstraint constraint) {
        // The limits are passed through without checking that the minimum is at most the maximum.
        // The currency lookup throws IllegalArgumentException for an unknown code.
        return new de.evlabex.epos.model.partner.PartnerPaymentConstraint(constraint.getId(),
                Converters.convert(constraint.getCurrency(), CurrencyConverter.javaCurrencyConverter),
                constraint.getMinAmount(),
                constraint.getMaxAmount());
    }
}
