package com.renbezo.easyentry.appmodules.purchase.evlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renbezo.easyentry.AppTestBase;
import com.renbezo.easyentry.purchase.BoxOffice;

import de.evlabex.accept.extension.thyron.hardware.bt.Bluetooth;
import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.ShadowDeviceRootBeer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.accept.AcceptServer;
import stubs.thyron.TerminalStandIn;

/**
 * The box office starts the accept SDK through EvlabexManager (as the purchase loader does) with the event's mPOS
 * account against the accept backend stand-in; it finds the Thyron terminal stand-in, so the card reader tutorial
 * stays away.
 */
@Config(shadows = ShadowDeviceRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")
public class EvlabexManagerTest extends AppTestBase {

    @After
    public void stopSdk() {
        // the SDK's Bluetooth threads read a static socket wrapper; they must end before the next test connects
        Bluetooth.getInstance(RuntimeEnvironment.getApplication()).disconnect(4);
        AcceptSDK.finish();
        TerminalStandIn.stop();
        AcceptServer.stop();
        System.clearProperty(EvlabexManager.SERVER_PROPERTY);
    }

    @Test
    public void theBoxOfficeStartsTheSdkOnThePairedTerminalSoTheReaderTutorialStaysAway() throws Exception {
        System.setProperty(EvlabexManager.SERVER_PROPERTY, AcceptServer.start(0).baseUrl());
        TerminalStandIn.start(RuntimeEnvironment.getApplication());
        openBoxOffice();
        BoxOffice.waitFor(driver, "ticket_purchase_add");
        EvlabexManager manager = EvlabexManager.getInstance();
        assertEquals(1, manager.discoveredDevices.size());
        assertEquals(TerminalStandIn.NAME, manager.discoveredDevices.get(0).displayName);
        String screen = driver.screen();
        assertFalse(screen, screen.contains("Set up the card reader"));
    }
}
