package de.evlabex.accept.sdk.util;

/**
 * ISO 3166 numeric country codes the SDK needs. DE_WEST is the code West Germany had before unification (280),
 * which some card schemes still use for Germany.
 */
public enum CountryCode {
    DE(276), DE_WEST(280);

    private final int numeric;

    CountryCode(int numeric) {
        this.numeric = numeric;
    }

    public int getNumeric() {
        return numeric;
    }
}
