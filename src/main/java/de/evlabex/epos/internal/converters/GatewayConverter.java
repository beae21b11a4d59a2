/*
 * Converts an mswitch gateway to the model gateway. The id, name and URL are copied, and the
 * instance-type enum is mapped through its string form.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.enums.PaymentGatewayInstanceType;
import de.evlabex.epos.mswitch.model.gateway.Gateway;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public final class GatewayConverter {
    public static final Converter<PaymentGatewayInstanceType,
            de.evlabex.epos.model.gateway.PaymentGatewayInstanceType> instanceTypeConverter =
            GatewayConverter::toModelInstanceType;

    public static final Converter<Gateway, de.evlabex.epos.model.gateway.Gateway> converter =
            GatewayConverter::toModel;

    private static de.evlabex.epos.model.gateway.PaymentGatewayInstanceType toModelInstanceType(
            PaymentGatewayInstanceType type) {
        // This relies on the mswitch enum's toString() returning exactly a model constant name.
        // Otherwise Enum.valueOf throws IllegalArgumentException, so a new mswitch instance type
        // needs a model constant with a matching name.
        return de.evlabex.epos.model.gateway.PaymentGatewayInstanceType.valueOf(type.toString());
    }

    private static de.evlabex.epos.model.gateway.Gateway toModel(Gateway gateway) {
        return new de.evlabex.epos.model.gateway.Gateway(gateway.getId(), gateway.getName(),
                Converters.convert(gateway.getType(), instanceTypeConverter), gateway.getUrl());
    }

}
