/*
 * Supplies currency conversions between three forms: mswitch currencies, mswitch currency
 * references and java.util.Currency. A model reference can also become an mswitch reference, and a
 * java.util.Currency can become its code string. In every case only the currency code is carried
 * across, and all other fields of the source are dropped.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.model.currency.CurrencyRef;
import de.evlabex.epos.mswitch.model.currency.Currency;
import de.evlabex.epos.util.Converter;

public final class CurrencyConverter {
    public static final Converter<Currency, java.util.Currency> javaCurrencyConverter =
            CurrencyConverter::toJavaCurrency;

    public static final Converter<Currency, de.evlabex.epos.mswitch.model.currency.CurrencyRef> mswitchRefConverter =
            CurrencyConverter::toMswitchRef;

    public static final Converter<java.util.Currency, String> currencyCodeConverter =
            CurrencyConverter::toCurrencyCode;

    public static final Converter<CurrencyRef,
            de.evlabex.epos.mswitch.model.currency.CurrencyRef> mswitchRefFromModelConverter =
            CurrencyConverter::toMswitchRefFromRef;

    private static java.util.Currency toJavaCurrency(Currency currency) {
        // Currency.getInstance looks the code up among ISO 4217 currencies. It throws
        // IllegalArgumentException for a code it does not know and NullPointerException for a null
        // code.
        return java.util.Currency.getInstance(currency.getCode());
    }

    private static de.evlabex.epos.mswitch.model.currency.CurrencyRef toMswitchRef(Currency currency) {
        de.evlabex.epos.mswitch.model.currency.CurrencyRef ref =
                new de.evlabex.epos.mswitch.model.currency.CurrencyRef();
        ref.setCode(currency.getCode());
        return ref;
    }

    private static String toCurrencyCode(java.util.Currency currency) {
        return currency.getCurrencyCode();
    }

    /**
     * This method uses the constructor, while toMswitchRef uses a setter. Both produce a reference
     * holding only the code.
     */
    private static de.evlabex.epos.mswitch.model.currency.CurrencyRef toMswitchRefFromRef(CurrencyRef ref) {
        return new de.evlabex.epos.mswitch.model.currency.CurrencyRef(ref.getCode());
    }

}
