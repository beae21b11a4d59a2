/*
 * Maps an mswitch country to the model country. The numeric code is passed through
 * Integer.valueOf, and the alpha-2 code, alpha-3 code and name are copied unchanged.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.country.Country;
import de.evlabex.epos.util.Converter;

public final class CountryConverter {
    public static final Converter<Country, de.evlabex.epos.model.country.Country> converter =
            CountryConverter::toModel;

    private static de.evlabex.epos.model.country.Country toModel(Country country) {
        return new de.evlabex.epos.model.country.Country(
                Integer.valueOf(country.getNumericCode()), country.getAlpha2code(),
                country.getAlpha3code(),
                country.getName());
    }

}
