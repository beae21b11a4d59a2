package com.renbezo.easyentry.appmodules.purchase.evlabex;

import com.renbezo.easyentry.common.errors.ErrorManager;

import de.evlabex.accept.sdk.extensions.Device;

/**
 * Told by EvlabexManager how its start went: logged in with a terminal found, or an error.
 */
public interface EvlabexListener {

    void onEvlabexLoggedIn(Device device);

    void onEvlabexError(ErrorManager errorManager);
}
