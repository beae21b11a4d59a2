package com.renbezo.easyentry.purchase;

import com.renbezo.easyentry.AppTestBase;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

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

    /** Logs in, chooses event 2001 with all its categories, imports it and opens the box office. */
    private void openBoxOffice() throws Exception {
        driver.launch();
        driver.click("Log in with e-mail and password");
        driver.type("email", "organizer@events.example");
        driver.type("password", "easy-entry-1");
        driver.click("submit");
        driver.click("Spring Conference");
        driver.click("Select all");
        driver.click("Start");
        waitFor("Done");
        driver.click("Done");
        driver.click("button_register");
    }

    /** Two Standard tickets, buyer and ticket data, cash: the order is finalized, the tickets mailed, and the sale ends with Order completed. */
    @Test
    public void cashSaleEndToEnd() throws Exception {
        openBoxOffice();
        driver.click("Close");
        driver.click("ticket_purchase_add");
        driver.click("ticket_purchase_add");
        driver.click("Next");
        driver.type("First name*", "Ada");
        driver.type("Last name*", "Lovelace");
        driver.type("E-mail*", "ada@example.org");
        driver.click("Next");
        typeAll("First name*", "Grace");
        typeAll("Last name*", "Hopper");
        driver.click("Next");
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
}
