/*
 * Drives the app through its own screens under Robolectric to check badge and ticket printing,
 * stored settings, statistics, feedback, demo mode, quitting and logging out. Most tests begin
 * with startWithEvent from AppTestBase, so they run against a fresh server and an empty database.
 * They then click through the driver and check the database, the server's records, the printer's
 * job list, the latest toast or the rendered screen text. choosePrinter must run before any
 * printing test, because it bonds the printer and clears earlier jobs. printed waits for the print
 * thread and returns its jobs, and scan hands a code straight to the capture fragment without a
 * camera.
 */
package com.renbezo.easyentry;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renbezo.easyentry.appmodules.login.LoginActivity;
import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.appmodules.main.fragments.CaptureFragment;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.appmodules.settings.activities.SettingsActivity;
import com.renbezo.easyentry.appmodules.start.activities.ChooseEventsActivity;
import com.renbezo.easyentry.appmodules.statistics.activities.StatisticsActivity;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.CachedPost;
import com.renbezo.easyentry.common.network.EEJavaScriptInterface;
import com.renbezo.easyentry.common.network.EEWebViewFragment;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.start.ShadowPrintService;
import com.renbezo.easyentry.start.ShadowPrintingWebView;
import com.zebra.sdk.comm.BluetoothConnection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Badge print, settings, statistics, feedback, demo mode, log out - each through the app's screens. */
public class SettingsJobsTest extends AppTestBase {

    /** Pairs a Zebra printer, starts with event 2001 and, in the printer settings, turns printing on and chooses it. */
    private SettingsActivity choosePrinter(String name, String mac) throws Exception {
        // Granted before anything reads the adapter's bonded devices, which newer Android versions
        // guard with this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(printer).setName(name);
        // The adapter's bonded set holds just this one device, so it is the printer the settings
        // screen offers.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // The job list is reached through static calls, so jobs from an earlier test would
        // otherwise be counted by printed().
        BluetoothConnection.clearPrintedJobs();
        startWithEvent();
        // The settings activity is returned so callers can look up string resources and go back
        // from it.
        SettingsActivity settings = (SettingsActivity) driver.click("button_settings");
        driver.click(settings.getString(R.string.usersettings_label_menu_zebra));
        driver.click("use_zebra_switch");
        // The printer row is labelled as name and MAC address, for example "Zebra ZQ520
        // (00:11:22:33:44:55)".
        driver.click(name + " (" + mac + ")");
        return settings;
    }

    /** The jobs the printer stand-in has, once the app's print thread had time to send them. */
    private List<String> printed() throws Exception {
        // The print thread is not stepped by the driver, so a fixed pause gives it time to send.
        // settle then lets the main thread catch up before the jobs are read.
        Thread.sleep(1000);
        driver.settle();
        return BluetoothConnection.getPrintedJobs();
    }

    /** Opens the scanner and lets it read the code. */
    private Activity scan(String code) throws Exception {
        // button_scan opens the scanner on the main activity, which holds the fragment tagged
        // "scan".
        Activity main = driver.click("button_scan");
        ((CaptureFragment) main.getFragmentManager().findFragmentByTag("scan")).handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE));
        // Returns whatever screen shows once the check-in has been handled.
        return driver.settle();
    }

    @Test
    public void changingTheScanModeInSettingsIsStored() throws Exception {
        startWithEvent();
        assertEquals(SettingsActivity.class, driver.click("button_settings").getClass());
        driver.click("scan_mode_show");
        // Clicking scan_mode_show stores scan mode 3, and in that mode the unpaid switch is
        // disabled.
        assertEquals(3, SettingsManager.getInstance(driver.current()).getScanMode());
        assertFalse(driver.find("unpaid_switch").isEnabled());
    }

    @Test
    public void loggingOutAsksFirstThenClearsTheSessionAndShowsLogin() throws Exception {
        startWithEvent();
        Activity settings = driver.click("button_settings");
        driver.click("logout");
        // Answering no must leave the settings screen open and the session still logged in.
        driver.click(settings.getString(R.string.confirm_no));
        assertEquals(SettingsActivity.class, driver.current().getClass());
        assertFalse(SessionManager.getInstance(settings).getCurrentSession().loggedOut);

        driver.click("logout");
        // The settings activity still serves as a Context for string lookups after the login
        // screen has opened.
        Activity login = driver.click(settings.getString(R.string.confirm_yes));
        assertEquals(driver.screen(), LoginActivity.class, login.getClass());
        assertTrue(SessionManager.getInstance(login).getCurrentSession().loggedOut);
        // Logging out also clears the stored login status, not only the session flag.
        assertFalse(SettingsManager.getInstance(login).getLoginStatus());
    }

    @Test
    public void statisticsPageGetsTheImportedEventsFiguresFromTheDatabase() throws Exception {
        startWithEvent();
        Activity statistics = driver.click("button_statistics");
        assertEquals(StatisticsActivity.class, statistics.getClass());
        // Reads the JSON that the statistics page's script would get, through the bridge of the
        // web fragment that is showing.
        String general = new EEJavaScriptInterface(visiblePage(statistics)).getGeneralJson();
        assertNotNull(general);
        assertTrue(general, general.contains("Spring Conference"));
    }

    /**
     * Takes the first visible web fragment. It throws AssertionError when none is showing, so the
     * test fails with a message instead of a null pointer.
     */
    private static EEWebViewFragment visiblePage(Activity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof EEWebViewFragment && f.isVisible()) return (EEWebViewFragment) f;
        }
        throw new AssertionError("no web page showing");
    }

    @Test
    public void feedbackFromTheFeedbackPageIsPostedToTheServer() throws Exception {
        startWithEvent();
        SettingsActivity settings = (SettingsActivity) driver.click("button_settings");
        driver.click(settings.getString(R.string.settings_tab_feedback));
        // Calls the bridge method that the feedback page's script would call. The second and third
        // entries reach the server as nps and message, as the asserts below check.
        new EEJavaScriptInterface(visiblePage(settings)).postToAmiando("https://www.ticketing.example/api/feedback",
                new String[]{"organizer@events.example", "9", "Works well", "1.0"});
        // Lets the post finish before the server's records are read.
        driver.settle();
        List<Map<String, String>> feedback = server.feedback();
        assertEquals(1, feedback.size());
        assertEquals("9", feedback.get(0).get("nps"));
        assertEquals("Works well", feedback.get(0).get("message"));
    }

    @Test
    public void demoFillsTheDatabaseWithTheDemoEvents() throws Exception {
        driver.launch();
        driver.click("start_demo_mode");
        Activity events = driver.click("startdemo");
        assertEquals(driver.screen(), ChooseEventsActivity.class, events.getClass());
        assertTrue(DemoMode.demoMode);
        assertTrue(driver.screen().contains("Demo Conference"));
        // startdemo filled the database, so demo participant 3001 can be read back directly.
        assertEquals("Anna", new ParticipantDataManager(events).getParticipant(3001).firstName);
    }

    @Test
    public void demoDataThatCannotBeStoredGivesTheErrorAndTheStartButtonBack() throws Exception {
        Activity start = driver.launch();
        // A trigger that aborts every insert into Event makes storing the demo data fail as a full
        // disk would.
        CupboardSQLiteHelper.getInstance(start).getWritableDatabase()
                .execSQL("CREATE TRIGGER full_disk BEFORE INSERT ON Event BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
        driver.click("start_demo_mode");
        driver.click("startdemo");
        assertEquals(start.getString(R.string.demo_error_db), ShadowToast.getTextOfLatestToast());
        // After the failure the start screen offers its Start demo button again, so the user can
        // retry.
        assertTrue(driver.screen(), driver.screen().contains("[button] Start demo"));
    }

    @Test
    public void demoModeQueuesNoCheckInsShowsNoSyncAndRefusesTheSale() throws Exception {
        driver.launch();
        driver.click("start_demo_mode");
        driver.click("startdemo");
        chooseAndStart("Demo Conference");
        // Scanning demo ticket DEMO1002 checks in Ben Miller.
        Activity main = scan("DEMO1002");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Checked in\nBen Miller"));
        // The CachedPost table stays empty, so a demo check-in queues nothing to send.
        assertTrue(cupboard().withDatabase(CupboardSQLiteHelper.getInstance(main).getReadableDatabase()).query(CachedPost.class).list().isEmpty());
        driver.click("button_settings");
        // The settings screen shows the demo-mode sync state instead of a real one.
        assertNotNull(driver.find(main.getString(R.string.syncstate_demomode)));
        driver.back();
        driver.click("button_register");
        // The box office refuses to open a sale in demo mode and shows its error.
        assertNotNull(driver.screen(), driver.find(main.getString(R.string.register_initial_error_not_available_demo_mode)));
    }

    @Test
    public void quittingTheAppAfterConfirmingSendsTheQueuedCheckIns() throws Exception {
        Activity main = startWithEvent();
        // This scan checks in participant 6001, whose check-in stays queued until it is sent.
        scan("4000000011");
        driver.back();
        // Confirming quit finishes the main activity, and the queued check-ins are sent off the
        // test thread.
        driver.click(main.getString(R.string.quit));
        assertTrue(main.isFinishing());
        // Polls the server up to 50 times at 100 ms, about five seconds, for the check-in to
        // arrive.
        for (int i = 0; i < 50 && !server.participant(6001).toString().contains("\"checked\":true"); i++) {
            Thread.sleep(100);
        }
        // Only the first ticket's checked flag is tested.
        assertTrue(server.participant(6001).getAsJsonArray("tickets").get(0).getAsJsonObject().get("checked").getAsBoolean());
    }

    @Test
    public void theEventsTabReopensTheEventChoiceAndAddsTheChosenEvent() throws Exception {
        startWithEvent();
        SettingsActivity settings = (SettingsActivity) driver.click("button_settings");
        driver.click(settings.getString(R.string.settings_tab_events));
        // The Events tab's button reopens the event choice on top of settings.
        assertEquals(ChooseEventsActivity.class, driver.click("button").getClass());
        driver.click("Upcoming");
        // Sync is paused while events are being chosen.
        assertTrue(SyncService.isPaused());
        // After the import's Done the same settings activity shows again and sync resumes.
        assertEquals(settings, chooseAndStart("Autumn Meetup"));
        assertFalse(SyncService.isPaused());
        // Participant 6009 of the newly chosen event is now in the database next to event 2001.
        assertEquals("Ida", new ParticipantDataManager(settings).getParticipant(6009).firstName);
    }

    @Test
    public void printingABadgeSendsTheBadgeImageAsZplToThePairedPrinter() throws Exception {
        SettingsActivity settings = choosePrinter("Zebra ZQ520", "00:11:22:33:44:55");
        driver.back();
        // Clicking the participant row opens the detail screen with its print buttons.
        driver.click("Anna");
        driver.click(settings.getString(R.string.participant_detail_button_print_badge));
        List<String> jobs = printed();
        assertEquals(jobs.toString(), 1, jobs.size());
        // The one job must be a single ZPL label: ^XA to open, a field origin at 20,20, a ^GFA
        // graphic field carrying the image, and ^FS^XZ to close. (?s) lets .* run across line
        // breaks in the image data.
        assertTrue(jobs.get(0), jobs.get(0).matches("(?s)\\^XA\\^FO20,20\\^GFA,.*\\^FS\\^XZ"));
    }

    /** With printing off, the printer settings keep both auto-print switches disabled until printing is turned on. */
    @Test
    public void autoPrintSwitchesStayDisabledWhilePrintingIsOff() throws Exception {
        startWithEvent();
        SettingsActivity settings = (SettingsActivity) driver.click("button_settings");
        driver.click(settings.getString(R.string.usersettings_label_menu_zebra));
        // Both auto-print switches stay disabled while printing is off.
        assertFalse(driver.find("auto_attendee_switch").isEnabled());
        assertFalse(driver.find("auto_scanning_switch").isEnabled());
        driver.click("use_zebra_switch");
        // Turning printing on enables the auto-print-after-scanning switch.
        assertTrue(driver.find("auto_scanning_switch").isEnabled());
    }

    @Test
    public void aScannedCheckInPrintsTheBadgeWhenAutoPrintAfterScanningIsOn() throws Exception {
        choosePrinter("Zebra ZQ520", "00:11:22:33:44:55");
        // With auto print after scanning on, a scan alone must print, without opening the detail
        // screen.
        driver.click("auto_scanning_switch");
        driver.back();
        scan("4000000011");
        List<String> jobs = printed();
        assertEquals(jobs.toString(), 1, jobs.size());
        assertTrue(jobs.get(0), jobs.get(0).startsWith("^XA^FO20,20^GFA,"));
    }

    @Test
    public void theChosenPrinterGetsTheCalibrationCommand() throws Exception {
        choosePrinter("Zebra ZQ520", "00:11:22:33:44:55");
        driver.click("settings_calibrate_printer");
        // The calibration string must be the only job, unchanged.
        assertEquals(Collections.singletonList("~JC^XA^JUS^XZ"), printed());
    }

    @Test
    public void printingATicketDownloadsItsPdfFromTheServer() throws Exception {
        startWithEvent();
        driver.click("Anna");
        // The string comes from the application because the detail screen is only returned by this
        // click.
        Activity detail = driver.click(RuntimeEnvironment.getApplication().getString(R.string.participant_detail_button_print_ticket));
        File[] pdfs = {};
        // The download runs in the background, so this polls up to 20 times for a PDF in the
        // detail activity's cache folder.
        for (int i = 0; i < 20 && pdfs.length == 0; i++) {
            driver.settle();
            pdfs = detail.getCacheDir().listFiles((dir, name) -> name.endsWith(".pdf"));
        }
        assertEquals(1, pdfs.length);
        // ISO-8859-1 maps each byte to one char, so binary PDF content reads without decoding
        // errors and the %PDF header can be checked.
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals(detail.getString(R.string.generic_download_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachablePrinterShowsThePrintingErrorAndPrintsNothing() throws Exception {
        choosePrinter("Zebra ZD420", "00:11:22:33:44:66");
        driver.back();
        // Set only around the print and cleared in finally, so it cannot leak into later tests
        // even when an assert fails.
        System.setProperty("zebra.printer.offline", "true");
        try {
            driver.click("Anna");
            driver.click(driver.current().getString(R.string.participant_detail_button_print_badge));
            // Nothing reaches the job list, and the detail screen shows its print error message
            // instead.
            assertTrue(printed().isEmpty());
            assertTrue(driver.screen(), driver.find("print_error_message") != null);
        } finally {
            System.clearProperty("zebra.printer.offline");
        }
    }

    @Test
    @Config(shadows = {ShadowPrintService.class, ShadowPrintingWebView.class})
    public void theQrSheetPrintsAQrCodeForEachParticipantsIdentifier() throws Exception {
        // printFolder points easyentry.print.dir at a new temporary folder, and stopApp clears
        // that setting.
        File printed = printFolder();
        Activity main = startWithEvent();
        driver.menu("action_print_qr");
        String identifier = new ParticipantDataManager(main).getParticipant(6001).identifier;
        // The QR image is saved in the public Downloads folder under the participant's identifier
        // with a .png suffix.
        BufferedImage code = ImageIO.read(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), identifier + ".png"));
        // Reads all pixels as ARGB ints row by row, with the image width as the scanline stride.
        int[] pixels = code.getRGB(0, 0, code.getWidth(), code.getHeight(), null, 0, code.getWidth());
        // Decoding the saved image with ZXing must give back exactly the identifier.
        assertEquals(identifier, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        File[] sheets = printed.listFiles();
        assertEquals(1, sheets.length);
        // The printed sheet must be a PDF that contains an image object.
        assertTrue(new String(Files.readAllBytes(sheets[0].toPath()), StandardCharsets.ISO_8859_1).matches("(?s)%PDF.*/Subtype /Image.*"));
    }
}
