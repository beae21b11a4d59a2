/*
 * Logs in from the start screen with e-mail and password, with a typed access code and with a
 * scanned one. Each test checks which screen follows and what session the app stores. AppTestBase
 * clears the managers' static instances and deletes the databases after each test. Because of
 * that, storedSession is null until a login in the current test succeeds.
 */
package com.renbezo.easyentry.appmodules.login;

import android.widget.EditText;

import com.renbezo.easyentry.AppTestBase;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.start.activities.ChooseEventsActivity;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in from the start screen, with e-mail and password or with an access code typed or scanned. */
public class LoginTest extends AppTestBase {

    /** The session the app keeps (SessionManager reads it from the database when it holds none). */
    private static CurrentSession storedSession() {
        // Uses the application context, so it works whatever screen is showing.
        return SessionManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentSession();
    }

    /**
     * Leaves the form filled but not sent, so each test decides what submits it.
     */
    private void typeCredentials(String password) throws Exception {
        driver.launch();
        driver.click("Log in with e-mail and password");
        driver.type("email", "organizer@events.example");
        driver.type("password", password);
    }

    @Test
    public void classicLoginStoresTheSessionAndOpensTheEventChoice() throws Exception {
        typeCredentials("easy-entry-1");
        assertEquals(ChooseEventsActivity.class, driver.click("Log in").getClass());
        assertTrue(driver.screen(), driver.screen().contains("Spring Conference"));

        CurrentSession session = storedSession();
        assertEquals("organizer@events.example", session.user);
        // The user id is stored as the string "1001", not a number.
        assertEquals("1001", session.userId);
        // The session keeps an API key and a password hash; this test checks only that they are
        // present.
        assertNotNull(session.apiKeyKey);
        assertNotNull(session.passwordHash);
    }

    @Test
    public void aWrongPasswordStaysOnLoginAndMarksThePasswordField() throws Exception {
        typeCredentials("wrong");
        assertEquals(LoginActivity.class, driver.click("Log in").getClass());
        // String.valueOf turns the CharSequence error into text and gives "null" when no error was
        // set, so a missing error fails the comparison.
        assertEquals("Wrong password.", String.valueOf(((EditText) driver.find("password")).getError()));
        // A failed login stores no session at all.
        assertNull(storedSession());
    }

    @Test
    public void aTypedAccessCodeLogsInAndOpensTheEventChoice() throws Exception {
        driver.launch();
        driver.click("Log in with QR code");
        driver.click("Enter code manually");
        driver.type("input_qr_code", "EE-SCAN-4711");
        // The code is sent from the input field itself rather than through a button.
        assertEquals(ChooseEventsActivity.class, driver.done("input_qr_code").getClass());

        CurrentSession session = storedSession();
        assertEquals("organizer@events.example", session.user);
        assertEquals("1001", session.userId);
    }

    @Test
    public void anUnknownAccessCodeStaysOnLoginWithAToast() throws Exception {
        driver.launch();
        driver.click("Log in with QR code");
        driver.click("Enter code manually");
        driver.type("input_qr_code", "EE-SCAN-0000");
        assertEquals(LoginActivity.class, driver.done("input_qr_code").getClass());
        // An unknown code keeps the login screen and shows the not-valid toast.
        assertEquals("This code is not valid. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedAccessCodeLogsInAndOpensTheEventChoice() throws Exception {
        driver.launch();
        driver.click("Log in with QR code");
        // driver.scan hands over the code as if the scanner had read it, and this logs in like a
        // typed code.
        assertEquals(ChooseEventsActivity.class, driver.scan("EE-SCAN-4711").getClass());
        assertEquals("organizer@events.example", storedSession().user);
    }
}
