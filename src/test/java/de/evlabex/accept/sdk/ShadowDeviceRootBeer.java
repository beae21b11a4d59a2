package de.evlabex.accept.sdk;

import com.scottyab.rootbeer.RootBeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RootBeer under Robolectric looks for the su binary on the host machine (which has one), not on the simulated
 * device (which has none); this makes those two checks answer for the simulated device. The other checks run as
 * they are.
 */
@Implements(RootBeer.class)
public class ShadowDeviceRootBeer {

    @Implementation
    protected boolean checkSuExists() {
        return false;
    }

    @Implementation
    protected boolean checkForBinary(String filename) {
        return false;
    }
}
