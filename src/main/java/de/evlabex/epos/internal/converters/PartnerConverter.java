/*
 * Converts an mswitch partner to the model partner. The id, name, support phone, support email and
 * service charge rate are copied, and its payment constraints go through
 * PartnerPaymentConstraintConverter.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.partner.Partner;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public class PartnerConverter {
    public static final Converter<Partner, de.evlabex.epos.model.partner.Partner> converter =
            PartnerConverter::toModel;

    private static de.evlabex.epos.model.partner.Partner toModel(Partner partner) {
        // MerchantConverter reaches this method for each merchant's partner, so converting a
        // merchant also converts that partner's payment constraints.
        return new de.evlabex.epos.model.partner.Partner(partner.getId(),
                partner.getName(),
                partner.getSupportPhone(),
                partner.getSupportEmail(),
                partner.getServiceChargeRate(),
                Converters.convert(partner.getPaymentConstraints(),
                        PartnerPaymentConstraintConverter.converter));
    }
}
