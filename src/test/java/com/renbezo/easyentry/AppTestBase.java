package com.renbezo.easyentry;

import android.app.Activity;
import android.os.Looper;

import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.common.network.ServerHost;
import com.renbezo.easyentry.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;

import stubs.events.EventsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh events server stand-in (its data reloaded) at the address the
 * easyentry.server setting names, an app with an empty database, and a driver that plays
 * Android's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected EventsServer server;
    protected AppDriver driver;

    @Before
    public void startApp() throws Exception {
        String url = System.getProperty(ServerHost.PROPERTY);
        server = EventsServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        // Work left running by an earlier test may have reopened the shared database helper on its files.
        com.renbezo.easyentry.common.database.CupboardSQLiteHelper.clear();
        driver = new AppDriver();
    }

    /** Logs in as the organizer: the event choice shows. */
    protected void logIn() throws Exception {
        driver.launch();
        driver.click("Log in with e-mail and password");
        driver.type("email", "organizer@events.example");
        driver.type("password", "easy-entry-1");
        driver.click("submit");
    }

    /** Logs in as the organizer, chooses event 2001 with all its tickets and starts: the main screen with the event imported. */
    protected Activity startWithEvent() throws Exception {
        logIn();
        Activity main = chooseAndStart("Spring Conference");
        assertEquals(driver.screen(), MainActivity.class, main.getClass());
        return main;
    }

    /** On the event choice: chooses all of the event's tickets, starts the import and closes its checklist. */
    protected Activity chooseAndStart(String event) throws Exception {
        driver.click(event);
        driver.click("Select all");
        return startImport();
    }

    /** Starts the import of the chosen events and closes its checklist. */
    protected Activity startImport() throws Exception {
        driver.click("Start");
        for (int i = 0; i < 300 && driver.find("Done") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the progress bar steps on a timer
            Thread.sleep(10);
        }
        return driver.click("Done");
    }

    /** Logs in, chooses event 2001 (and these upcoming ones) with all their tickets, imports them and opens the box office. */
    protected void openBoxOffice(String... upcoming) throws Exception {
        logIn();
        driver.click("Spring Conference");
        driver.click("Select all");
        for (String event : upcoming) {
            driver.back();
            driver.click("Upcoming");
            driver.click(event);
            driver.click("Select all");
        }
        startImport();
        driver.click("button_register");
    }

    /** One sync round as the scheduler runs it, on a background thread while the main thread delivers the responses. */
    protected void sync() throws Exception {
        Thread sync = new Thread(new com.renbezo.easyentry.appmodules.main.services.SyncRunnable(driver.current(), false));
        sync.start();
        while (sync.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        driver.settle();
    }

    /** The app keeps its managers in static fields; a new test gets new ones, as a new process would. */
    /** A new folder for the print service stand-in's documents (the setting is cleared after the test). */
    protected static File printFolder() throws IOException {
        File folder = Files.createTempDirectory("printed").toFile();
        System.setProperty("easyentry.print.dir", folder.getPath());
        return folder;
    }

    @After
    public void stopApp() throws Exception {
        System.clearProperty("easyentry.print.dir");
        EventsServer.stop();
        for (String name : new String[]{"common.queries.SessionManager", "common.queries.SettingsManager",
                "common.queries.TicketingManager", "common.worker.WorkerServiceManager",
                "appmodules.purchase.data.KioskSettings", "appmodules.purchase.evlabex.EvlabexManager"}) {
            for (Field field : Class.forName("com.renbezo.easyentry." + name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("instance")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Dexter keeps the Application it was first initialized with, and its pending request.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null);
        com.renbezo.easyentry.common.database.DemoMode.demoMode = false;
        com.renbezo.easyentry.common.database.CupboardSQLiteHelper.clear();
        for (String database : org.robolectric.RuntimeEnvironment.getApplication().databaseList()) {
            org.robolectric.RuntimeEnvironment.getApplication().deleteDatabase(database);
        }
    }
}
