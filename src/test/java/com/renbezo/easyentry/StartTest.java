/*
 * Checks that launching with no stored session, on an empty database, ends on the login screen.
 */
package com.renbezo.easyentry;

import com.renbezo.easyentry.appmodules.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {
    @Test
    public void withoutSessionTheSplashGoesOnToLogin() throws Exception {
        assertEquals(LoginActivity.class, driver.launch().getClass());
    }
}
