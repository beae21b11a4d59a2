/*
 * Lists the currency codes JPY and KRW; toString returns each plain code.
 */
package com.renbezo.easyentry.appmodules.purchase;

public enum UnsupportedCurrency {
    JPY("JPY"),
    KRW("KRW");

    private final String mCurrency;

    UnsupportedCurrency(String currency) {
        this.mCurrency = currency;
    }

    @Override
    public String toString() {
        return mCurrency;
    }
}
