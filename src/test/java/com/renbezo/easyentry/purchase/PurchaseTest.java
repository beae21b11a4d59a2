package com.renbezo.easyentry.purchase;

import com.renbezo.easyentry.AppTestBase;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.start.ShadowPrintService;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTestBase {
    /** Two Standard tickets, buyer and ticket data, cash, Print tickets: the order is finalized, the tickets mailed and printed, and the sale ends with Order completed. */
    @Test
    @Config(shadows = ShadowPrintService.class)
    public void cashSaleEndToEnd() throws Exception {
        File printed = printFolder();
        openBoxOffice();
        BoxOffice.orderTwoTickets(driver);
        String payment = driver.screen();
        assertTrue(payment, payment.contains("Cash") && payment.contains("Invoice") && payment.contains("Card payment"));
        driver.click("Cash");
        driver.type("payment_cash_money_given_value", "100");
        driver.click("Buy tickets");
        assertNotNull(driver.screen(), driver.find("Finish order"));
        driver.click("Print tickets");
        driver.click("Finish order");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sale looks at the print job after a second
        driver.settle();
        String done = driver.screen();
        assertTrue(done, done.contains("toast: Order completed."));
        File[] tickets = printed.listFiles();
        assertEquals(1, tickets.length);
        assertTrue(new String(Files.readAllBytes(tickets[0].toPath()), StandardCharsets.ISO_8859_1).contains("(Grace Hopper) Tj"));
        sync();
        assertNotNull("the new attendee reaches the app", cupboard().withDatabase(
                CupboardSQLiteHelper.getInstance(driver.current()).getReadableDatabase()).get(Participant.class, 6013L));
    }

    /** Invoice: the server keeps the order as an unpaid invoice sale, and the sale ends with Order completed. */
    @Test
    public void invoiceSale() throws Exception {
        openBoxOffice();
        driver.click("Close");
        driver.click("ticket_purchase_add");
        driver.click("Next");
        BoxOffice.enterData(driver);
        driver.click("Invoice");
        driver.click("Buy tickets");
        driver.click("Finish order");
        String done = driver.screen();
        assertTrue(done, done.contains("toast: Order completed."));
        JsonObject order = server.participant(6013); // the first attendee after 6001-6012
        assertEquals("PAYMENT_TYPE_ONLOCATION_INVOICE", order.get("paymentType").getAsString());
        assertFalse(order.has("paidDate"));
    }

    /** In the reservation's last two minutes the countdown asks for more time; Yes extends it past the first deadline. */
    @Test
    public void reservationTimeoutOffersAnExtension() throws Exception {
        openBoxOffice();
        driver.click("Close");
        driver.click("ticket_purchase_add");
        driver.click("Next");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(800)); // of 900
        driver.settle();
        String warning = driver.screen();
        assertTrue(warning, warning.contains("Reservation ends in"));
        driver.click("Yes");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        driver.settle();
        // 1000 s after the 900 s reservation the sale goes on, with the 300 s added still counting down
        String later = driver.screen();
        assertTrue(later, later.contains("First name*") && later.matches("(?s).*\\n1[5-9]:\\d\\d left\\n.*"));
    }

    /** Kiosk mode blocks Back; leaving it needs its password: a wrong one is refused, the right one unlocks. */
    @Test
    public void kioskModeNeedsItsPasswordToLeave() throws Exception {
        openBoxOffice();
        driver.click("Close");
        driver.menu("action_kiosk");
        driver.type("kiosk_password_edit_field", "4711");
        driver.type("kiosk_password_repeat_edit_field", "4711");
        driver.click("Activate kiosk mode");
        assertTrue(driver.back() instanceof PurchaseActivity);
        driver.menu("action_kiosk");
        driver.type("kiosk_exit_dialog_password_field", "0000");
        driver.click("OK");
        String refused = driver.screen();
        assertTrue(refused, refused.contains("Wrong password."));
        driver.type("kiosk_exit_dialog_password_field", "4711");
        driver.click("OK");
        assertTrue(driver.screen(), driver.back() instanceof MainActivity);
    }

    /** The server refuses two Donation tickets (one per order): the error screen shows its reason. */
    @Test
    public void refusedReservationShowsTheErrorScreen() throws Exception {
        openBoxOffice();
        driver.click("Close");
        View donation = driver.current().getWindow().getDecorView().findViewWithTag("plus_3003");
        for (int i = 0; i < 2; i++) {
            donation.performClick();
            driver.settle();
        }
        driver.click("Next");
        String error = driver.screen();
        assertTrue(error, error.contains("An unknown error occurred.") && error.contains("between 1 and 1 tickets per order"));
    }

    /** Sale works with one event only: with two chosen, the box office refuses and offers to choose events again. */
    @Test
    public void severalEventsAreRefused() throws Exception {
        openBoxOffice("Autumn Meetup");
        String refused = driver.screen();
        assertTrue(refused, refused.contains("Ticket sale works with one event only.") && refused.contains("Choose events"));
    }
}
