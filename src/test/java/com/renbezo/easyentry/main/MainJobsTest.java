/*
 * Drives the main screens through the base class's driver and checks both what the screen shows
 * and what reaches the local Cupboard database and the events server. The helpers open the
 * writable database through CupboardSQLiteHelper for the driver's current activity, fetch a ticket
 * by participant id and count the queued CachedPost rows that hold changes not yet sent. sync()
 * empties that queue and brings server changes back, so tests call it between changing one side
 * and reading the other. Every test begins with startWithEvent, which gives the participants from
 * 6001 onward and the ticket codes used here.
 */
package com.renbezo.easyentry.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renbezo.easyentry.AppTestBase;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.appmodules.main.fragments.ImagerFragment;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator.ValidationType;
import com.renbezo.easyentry.appmodules.main.services.SyncChangesLocalBroadcasterHelper;
import com.renbezo.easyentry.appmodules.main.services.SyncRunnable;
import com.renbezo.easyentry.appmodules.main.views.edit.UserDataEditView;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.ApiKey;
import com.renbezo.easyentry.common.models.CachedPost;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.queries.TicketingManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.views.SuperDropdown;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainJobsTest extends AppTestBase {

    /**
     * The database is looked up through the current activity on each call rather than cached, so a
     * query always uses the activity the driver is on.
     */
    private SQLiteDatabase db() {
        return CupboardSQLiteHelper.getInstance(driver.current()).getWritableDatabase();
    }

    private Ticket ticketOf(long participantId) {
        // Cupboard's get gives the first ticket row whose participantId matches, or null if there
        // is none.
        return cupboard().withDatabase(db()).query(Ticket.class).withSelection("participantId = ?", String.valueOf(participantId)).get();
    }

    private int queuedPosts() {
        // Each local change waiting to be sent adds one CachedPost row, and a successful sync
        // empties the table, which is what the counts below rely on.
        return cupboard().withDatabase(db()).query(CachedPost.class).list().size();
    }

    @Test
    public void participantListShowsAttendeesAndRefreshesOnSync() throws Exception {
        Activity main = startWithEvent();
        driver.click("button_participants");
        String screen = driver.screen();
        // The screen text is passed as the assertion message so that a failure shows what was
        // rendered. The seeded event starts at 1 of 7 tickets checked in.
        assertTrue(screen, screen.contains("title: 1 / 7 checked in") && screen.contains("Anna") && screen.contains("Diaz"));
        Ticket ticket = ticketOf(6001);
        // The check is written straight to the database, bypassing the UI. The sync-changes
        // broadcast then has to make the open list reload, moving the count from 1 to 2.
        ticket.checked = true;
        cupboard().withDatabase(db()).put(ticket);
        SyncChangesLocalBroadcasterHelper.sendMessage(main);
        driver.settle();
        screen = driver.screen();
        assertTrue(screen, screen.contains("title: 2 / 7 checked in"));
    }

    @Test
    public void scannedCodesGiveTheirPopupsAndACheckInIsQueued() throws Exception {
        Activity main = startWithEvent();
        driver.click("button_scan");
        // A first scan of a valid, unchecked code checks it in and queues exactly one post.
        driver.scan("4000000011");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Checked in\nAnna Berg"));
        assertTrue(ticketOf(6001).checked);
        assertEquals(1, queuedPosts());
        // Neither an unknown code nor a second scan of an already checked ticket queues anything,
        // so the count stays at 1.
        driver.scan("4999999999");
        screen = driver.screen();
        assertTrue(screen, screen.contains("Invalid ticket"));
        driver.scan("4000000022");
        screen = driver.screen();
        assertTrue(screen, screen.contains("Already checked in\nBen Carter"));
        assertEquals(1, queuedPosts());
        // Dismisses the already-checked-in popup before the next scan.
        driver.click("Cancel");
        SettingsManager.getInstance(main).setScanMode(2); // check-out
        driver.scan("4000000011");
        screen = driver.screen();
        assertTrue(screen, screen.contains("Checked out\nAnna Berg"));
        assertFalse(ticketOf(6001).checked);
        // The check-out is queued as a post whose URL contains /participant/6001/reset.
        assertNotNull(cupboard().withDatabase(db()).query(CachedPost.class).withSelection("url LIKE ?", "%/participant/6001/reset%").get());
        SettingsManager.getInstance(main).setScanMode(3); // track
        driver.scan("4000000022"); // tracking a checked-in guest sends the check again
        // In track mode, scanning the already checked ticket of participant 6002 queues a post to
        // its /check URL.
        assertNotNull(cupboard().withDatabase(db()).query(CachedPost.class).withSelection("url LIKE ?", "%/participant/6002/check%").get());
    }

    @Test
    public void aCheckInAfterAnInvalidScanStillGoesToTheScanList() throws Exception {
        startWithEvent();
        driver.click("button_scan");
        // The list of validation responses is static and shared, so it is emptied first; the size
        // check below then counts only this test's scans.
        EEStaticCache.clearValidationResponses();
        driver.scan("4999999999");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Invalid ticket"));
        driver.scan("4000000011");
        screen = driver.screen();
        assertTrue(screen, screen.contains("Checked in\nAnna Berg"));
        // the scan list keeps the check-in (newest first); the invalid code has no participant to list
        assertEquals(1, EEStaticCache.getTicketValidationResponses().size());
        // 100 is the status stored in the scan-list entry for the check-in.
        assertEquals(100, EEStaticCache.getTicketValidationResponses().get(0).getStatus());
        assertEquals(Long.valueOf(6001), EEStaticCache.getTicketValidationResponses().get(0).participant._id);
    }

    @Test
    public void theImagerScreenChecksInWhatTheScannerSends() throws Exception {
        Activity main = startWithEvent();
        // what button_scan shows in a Unitech build (BuildConfig.UNITECH, false in this one)
        main.getFragmentManager().beginTransaction().replace(R.id.frame, ImagerFragment.newInstance(), "scan").commit();
        driver.settle();
        // Delivers a code the way the scanner service does, as a broadcast with the scanner's data
        // action and the code in the text extra. The settle above attaches the fragment before the
        // broadcast is sent.
        main.sendBroadcast(new Intent("unitech.scanservice.data").putExtra("text", "4000000011"));
        driver.settle();
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Checked in\nAnna Berg"));
        assertTrue(ticketOf(6001).checked);
        assertEquals(1, queuedPosts());
    }

    @Test
    public void markAsPaidReachesTheServerAndTheApp() throws Exception {
        startWithEvent();
        driver.click("button_participants");
        driver.click("Diaz");
        driver.click("checkbox_pay");
        String screen = driver.screen();
        // Ticking pay for participant 6003 shows a total of €50.00 before Pay is pressed.
        assertTrue(screen, screen.contains("Total\n€50.00"));
        driver.click("pay");
        // Paying sets paidDate both in the local Participant row and in the server's copy, with no
        // sync call in between.
        assertNotNull(cupboard().withDatabase(db()).get(Participant.class, 6003L).paidDate);
        assertTrue(server.participant(6003).toString(), server.participant(6003).has("paidDate"));
        screen = driver.screen();
        // After payment the Pay button is gone while the detail screen is still shown.
        assertTrue(screen, !screen.contains("[button] Pay") && screen.contains("Clara Diaz"));
    }

    @Test
    public void validationRulesGiveEachStatus() throws Exception {
        Context app = startWithEvent();
        TicketingManager tickets = TicketingManager.getInstance(app);
        // Each number is the status field returned by validateForCheckParticipantTicket for that
        // code. The second argument is false until the unpaid setting is switched on below.
        assertEquals(1, tickets.validateForCheckParticipantTicket("4999999999", false).status);
        assertEquals(10, tickets.validateForCheckParticipantTicket("4000000011", false).status);
        assertEquals(3, tickets.validateForCheckParticipantTicket("4000000022", false).status);
        assertEquals(6, tickets.validateForCheckParticipantTicket("4000000044", false).status);
        assertEquals(10, tickets.validateForCheckParticipantTicket("4000000033", false).status);
        SettingsManager settings = SettingsManager.getInstance(app);
        settings.setUnPaidChecked(true);
        // Code 4000000033 gives 10 above and 7 here, once setUnPaidChecked(true) is set and the
        // flag argument is true.
        assertEquals(7, tickets.validateForCheckParticipantTicket("4000000033", true).status);
        // check-out: only a checked ticket can go out
        assertEquals(10, tickets.validateForUnCheckParticipantTicket("4000000022").status);
        assertEquals(4, tickets.validateForUnCheckParticipantTicket("4000000066").status);
        // track: shows a checked participant too
        assertEquals(10, tickets.validateForShowOnlyParticipantTicket("4000000022").status);
        // a category that is not chosen
        SessionManager.getInstance(app).getCurrentSession().chosenTicketCategoryIds = "3001,3002";
        // With the chosen categories narrowed to 3001 and 3002, both check and track give 2 for
        // this code.
        assertEquals(2, tickets.validateForCheckParticipantTicket("4000000077", false).status);
        assertEquals(2, tickets.validateForShowOnlyParticipantTicket("4000000077").status);
        // Scan modes 1, 2 and 3 map to validate, invalidate and track through getScanType.
        settings.setScanMode(1);
        assertEquals(ValidationType.VALIDATE_TICKET, settings.getScanType());
        settings.setScanMode(2);
        assertEquals(ValidationType.INVALIDATE_TICKET, settings.getScanType());
        settings.setScanMode(3);
        assertEquals(ValidationType.TRACK_PARTICIPANT, settings.getScanType());
    }

    @Test
    public void aBadgeWithOnlyItsPdfLinkCanStillBePrinted() throws Exception {
        startWithEvent();
        Participant anna = cupboard().withDatabase(db()).get(Participant.class, 6001L);
        // The PNG badge, ticket and invoice links are cleared, and the row is stored before the
        // list is opened so that the detail screen loads this version.
        anna.badgePngLink = null;
        anna.ticketLink = null;
        anna.invoiceLink = null;
        cupboard().withDatabase(db()).put(anna);
        driver.click("button_participants");
        driver.click("Berg");
        assertTrue(driver.screen(), driver.screen().contains("[button] Print badge"));
    }

    @Test
    public void theEditViewFilledAgainChecksOnlyTheNewFields() throws Exception {
        Activity main = startWithEvent();
        Participant anna = cupboard().withDatabase(db()).get(Participant.class, 6001L);
        UserDataEditView view = new UserDataEditView(main);
        // First fill: one required e-mail field with nothing typed, so validation fails.
        view.setUserDataToView(anna, Collections.singletonList(userData(9001, UserData.TYPE_EMAIL)), 0);
        assertFalse(view.isFieldsValid()); // the required e-mail field is empty
        // Second fill of the same view with a new single field. Validation passes, so the earlier
        // e-mail field no longer counts.
        view.setUserDataToView(anna, Collections.singletonList(userData(9002, UserData.TYPE_STRING)), 0);
        assertTrue(view.isFieldsValid());
    }

    @Test
    public void aSelectionMadeInCodeReachesNoListenerWithAccessibilityOn() throws Exception {
        Activity main = startWithEvent();
        // Accessibility is turned on through the Robolectric shadow before the dropdown is built.
        shadowOf(main.getSystemService(AccessibilityManager.class)).setEnabled(true);
        SuperDropdown dropdown = new SuperDropdown(main);
        dropdown.setAdapter(new ArrayAdapter<>(main, android.R.layout.simple_spinner_item, new String[]{"none", "veg", "vegan"}));
        ((ViewGroup) main.getWindow().getDecorView()).addView(dropdown);
        driver.settle();
        AtomicInteger calls = new AtomicInteger();
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                calls.incrementAndGet();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Setting the selection from code moves it to index 2 but calls the listener 0 times. The
        // inner spinner still holds a listener, so one is installed but not reached.
        dropdown.setSelection(2);
        driver.settle();
        assertEquals(2, dropdown.getSelection());
        assertEquals(0, calls.get());
        assertNotNull(dropdown.getSpinner().getOnItemSelectedListener());
    }

    /**
     * Builds a required field of the given type whose title is the type string itself.
     */
    private static UserData userData(long fieldId, String type) {
        UserData field = new UserData();
        field.fieldId = fieldId;
        field.type = type;
        field.title = type;
        field.required = true;
        return field;
    }

    @Test
    public void searchFindsAParticipantByName() throws Exception {
        startWithEvent();
        driver.click("button_search");
        // The result line and the names show exactly one match for the typed surname.
        driver.type("search_src_text", "Hansen");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("1 results") && screen.contains("Greta") && !screen.contains("Anna"));
    }

    @Test
    public void manualCheckInReachesTheServerAndServerChangesReachTheApp() throws Exception {
        startWithEvent();
        driver.click("button_participants");
        driver.click("Berg");
        // The manual check-in updates the ticket at once and queues one post. sync then empties
        // the queue, and the first ticket in the server's copy reads checked.
        driver.click("checkbox_validate");
        assertTrue(driver.screen(), ticketOf(6001).checked && driver.screen().contains("[x] Checked in"));
        assertEquals(1, queuedPosts());
        sync();
        assertEquals(0, queuedPosts());
        JsonObject onServer = server.participant(6001);
        assertTrue(onServer.toString(), onServer.getAsJsonArray("tickets").get(0).getAsJsonObject().get("checked").getAsBoolean());

        // The last name is changed on the server's participant endpoint, so the next sync must
        // bring it into the local row.
        assertEquals(200, postToServer("/api/participant/6001?", "application/x-www-form-urlencoded", "lastName=Bergmann"));
        sync();
        assertEquals("Bergmann", cupboard().withDatabase(db()).get(Participant.class, 6001L).lastName);
    }

    @Test
    public void aSyncedTicketCategoryChangeKeepsTheChosenTicketsAndProducts() throws Exception {
        Context app = startWithEvent();
        CurrentSession session = SessionManager.getInstance(app).getCurrentSession();
        // The chosen ids are kept as strings before the sync so they can be compared after it.
        String tickets = session.chosenTicketCategoryIds;
        String products = session.chosenProductDefinitionOptionIds;
        // a reservation elsewhere changes a ticket category's availability, which the next sync brings
        assertEquals(200, postToServer("/v2/purchase/reserveTickets?eventId=2001&", "application/json", "{\"tickets\": [{\"ticketCategoryId\": 3001, \"count\": 1}]}"));
        sync();
        // The session is read again after the sync rather than reusing the earlier object.
        session = SessionManager.getInstance(app).getCurrentSession();
        assertEquals(tickets, session.chosenTicketCategoryIds);
        assertEquals(products, session.chosenProductDefinitionOptionIds);
    }

    @Test
    public void webEditOpensTheEditPage() throws Exception {
        Activity main = startWithEvent();
        driver.click("button_participants");
        driver.click("Diaz");
        driver.menu("menu_participant_detail_edit");
        WebView web = findWebView(main.getWindow().getDecorView());
        assertNotNull(web);
        // getLastLoadedUrl is the shadow's record of the last loadUrl; the edit page is a bundled
        // asset file.
        assertEquals("file:///android_asset/HTML/iframe.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Posts body to the events stand-in with the app's API key (appended to pathAndQuery) and gives the status code. */
    private int postToServer(String pathAndQuery, String contentType, String body) throws Exception {
        // Uses the first ApiKey row the app has stored.
        ApiKey key = cupboard().withDatabase(db()).query(ApiKey.class).get();
        // pathAndQuery must end in ? or & because apikey= is appended directly; for example,
        // /api/participant/6001? becomes /api/participant/6001?apikey= followed by the key.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery + "apikey=" + key.key).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", contentType);
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The body is written before this call. Reading the response code sends the request and
        // waits for the status line.
        return post.getResponseCode();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
