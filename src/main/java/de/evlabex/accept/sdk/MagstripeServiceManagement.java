package de.evlabex.accept.sdk;

import android.content.Context;

import de.evlabex.epos.extension.spire.data.MagstripeServiceTools;

/**
 * The service-code rules for swiped cards (chip required, online PIN), shared with the epos Spire extension's
 * MagstripeServiceTools.
 */
public class MagstripeServiceManagement extends MagstripeServiceTools {

    public MagstripeServiceManagement(Context context) {
    }

    /**
     * @param maskedTrack2OrBin the masked track 2 or the card's BIN
     * @param serviceCode       the three-digit service code
     */
    public boolean shouldRequestPinOnlineCheck(Context context, String maskedTrack2OrBin, String serviceCode) {
        return shouldRequestPinOnlineCheck(maskedTrack2OrBin, serviceCode);
    }
}
