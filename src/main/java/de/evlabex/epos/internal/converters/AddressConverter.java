/*
 * Maps an mswitch merchant address to the model address. The street, city, postal code and region
 * fields are copied unchanged, and the nested country is converted through CountryConverter.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.merchant.Address;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

public final class AddressConverter {
    public static final Converter<Address, de.evlabex.epos.model.merchant.Address> converter =
            AddressConverter::toModel;

    /**
     * Arguments are positional, so their order must follow the model constructor's parameters.
     */
    private static de.evlabex.epos.model.merchant.Address toModel(Address address) {
        return new de.evlabex.epos.model.merchant.Address(address.getStreet1(), address.getStreet2(),
                address.getCity(), address.getPostalCode(), address.getStateOrProvince(),
                Converters.convert(address.getCountry(), CountryConverter.converter));
    }

}
