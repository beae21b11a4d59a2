package com.renbezo.easyentry.purchase;

import com.renbezo.easyentry.AppTestBase;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTestBase {
    /** Settles until the label shows (background downloads outlast one quiet spell). */
    private void waitFor(String label) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (driver.find(label) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            driver.settle();
        }
    }

    /** Fills every field with this hint, one per ticket, shown or folded away. */
    private void typeAll(String hint, String text) throws Exception {
        fill(driver.current().getWindow().getDecorView(), hint, text);
        driver.settle();
    }

    private void fill(View view, String hint, String text) {
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            ((EditText) view).setText(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fill(((ViewGroup) view).getChildAt(i), hint, text);
        }
    }

    /** Logs in, chooses event 2001 (and these upcoming ones) with all their categories, imports them and opens the box office. */
    private void openBoxOffice(String... upcoming) throws Exception {
        driver.launch();
        driver.click("Log in with e-mail and password");
        driver.type("email", "organizer@events.example");
        driver.type("password", "easy-entry-1");
        driver.click("submit");
        driver.click("Spring Conference");
        driver.click("Select all");
        for (String event : upcoming) {
            driver.back();
            driver.click("Upcoming");
            driver.click(event);
            driver.click("Select all");
        }
        driver.click("Start");
        waitFor("Done");
        driver.click("Done");
        driver.click("button_register");
    }

    /** Buyer and ticket data for the reserved tickets, on to the payment choice. */
    private void enterData() throws Exception {
        driver.type("First name*", "Ada");
        driver.type("Last name*", "Lovelace");
        driver.type("E-mail*", "ada@example.org");
        driver.click("Next");
        typeAll("First name*", "Grace");
        typeAll("Last name*", "Hopper");
        driver.click("Next");
    }

    /** Two Standard tickets, buyer and ticket data, cash: the order is finalized, the tickets mailed, and the sale ends with Order completed. */
    @Test
    public void cashSaleEndToEnd() throws Exception {
        openBoxOffice();
        driver.click("Close");
        driver.click("ticket_purchase_add");
        driver.click("ticket_purchase_add");
        driver.click("Next");
        enterData();
        String payment = driver.screen();
        assertTrue(payment, payment.contains("Cash") && payment.contains("Invoice") && payment.contains("Card payment"));
        driver.click("Cash");
        driver.type("payment_cash_money_given_value", "100");
        driver.click("Buy tickets");
        assertNotNull(driver.screen(), driver.find("Finish order"));
        driver.click("Finish order");
        String done = driver.screen();
        assertTrue(done, done.contains("toast: Order completed."));
    }

    /** Invoice: the server keeps the order as an unpaid invoice sale, and the sale ends with Order completed. */
    @Test
    public void invoiceSale() throws Exception {
        openBoxOffice();
        driver.click("Close");
        driver.click("ticket_purchase_add");
        driver.click("Next");
        enterData();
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
