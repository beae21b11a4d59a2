package de.evlabex.accept.sdk.extensions;

import android.content.Context;

import de.evlabex.accept.sdk.CustomRequest;
import de.evlabex.accept.sdk.cnp.CNPController;
import de.evlabex.accept.sdk.swiper.Swiper;

import java.util.List;
import java.util.Set;

/**
 * A plug-in of the SDK, loaded by reflection as de.evlabex.accept.extension.<name> through a constructor taking a
 * Context. It offers card terminal controllers and/or swipers by name, extra requests and login steps.
 */
public abstract class Extension {

    protected final Context context;

    protected Extension(Context context) {
        this.context = context;
    }

    /** Names of the controllers this extension provides, or null. */
    public Set<String> getSupportedCNPControllers() {
        return null;
    }

    /** Names of the swipers this extension provides, or null. */
    public Set<String> getSupportedSwipers() {
        return null;
    }

    /** The controller for the name, or null when this extension has none by that name. */
    public CNPController<?> getControllerForName(String name, Context context, boolean useDiscoveryFallBack,
                                                 boolean isFuturaPlusMerchant) {
        return null;
    }

    public Swiper getSwiper(String name, Context context) {
        return null;
    }

    public <T> CustomRequest<T> getRequestByName(String requestName, Object[] params) {
        return null;
    }

    public List<LoginStep> getLoginSteps() {
        return null;
    }

    public void onExtensionEvent(ExtensionEvent event) {
    }

    /** Releases what the extension holds when the SDK finishes. */
    public void finish() {
    }
}
