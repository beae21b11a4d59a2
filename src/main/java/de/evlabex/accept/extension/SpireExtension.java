package de.evlabex.accept.extension;

import android.content.Context;

import de.evlabex.accept.extension.thyron.ThyronController;
import de.evlabex.accept.sdk.cnp.CNPController;
import de.evlabex.accept.sdk.extensions.Extension;

import java.util.Collections;
import java.util.Set;

/**
 * The extension for Thyron (Spire SPm2 / PosMate) terminals, listed in R.array.extensions_list and loaded by
 * AcceptSDK by reflection. Its controller is a ThyronController.
 */
public class SpireExtension extends Extension {

    public static final String NAME = "SpireExtension";

    public SpireExtension(Context context) {
        super(context);
    }

    @Override
    public Set<String> getSupportedCNPControllers() {
        return Collections.singleton(NAME);
    }

    /**
     * @param useDiscoveryFallBack taken as "contactless allowed"
     * @param isFuturaPlusMerchant taken as "use USB" (AcceptThyronPaymentFlowController passes true in USB mode)
     */
    @Override
    public CNPController<?> getControllerForName(String name, Context context, boolean useDiscoveryFallBack,
                                                 boolean isFuturaPlusMerchant) {
        if (!NAME.equalsIgnoreCase(name)) {
            return null;
        }
        return new ThyronController(context, isFuturaPlusMerchant, useDiscoveryFallBack);
    }
}
