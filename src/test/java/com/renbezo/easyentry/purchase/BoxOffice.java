package com.renbezo.easyentry.purchase;

import com.renbezo.easyentry.start.AppDriver;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The steps of a box-office sale up to the payment choice, shared by the sale tests. */
public final class BoxOffice {
    private BoxOffice() {
    }

    /** Settles until the label shows (background downloads outlast one quiet spell; a card terminal's update and restart take about a minute). */
    public static void waitFor(AppDriver driver, String label) throws Exception {
        long deadline = System.currentTimeMillis() + 90_000;
        while (driver.find(label) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            driver.settle();
        }
    }

    /** Two Standard tickets, buyer Ada Lovelace (ada@example.org), both tickets for Grace Hopper: ends at the payment choice. */
    public static void orderTwoTickets(AppDriver driver) throws Exception {
        driver.click("Close");
        driver.click("ticket_purchase_add");
        driver.click("ticket_purchase_add");
        driver.click("Next");
        enterData(driver);
    }

    /** Buyer and ticket data for the reserved tickets, on to the payment choice. */
    public static void enterData(AppDriver driver) throws Exception {
        driver.type("First name*", "Ada");
        driver.type("Last name*", "Lovelace");
        driver.type("E-mail*", "ada@example.org");
        driver.click("Next");
        typeAll(driver, "First name*", "Grace");
        typeAll(driver, "Last name*", "Hopper");
        driver.click("Next");
    }

    /** Fills every field with this hint, one per ticket, shown or folded away. */
    private static void typeAll(AppDriver driver, String hint, String text) throws Exception {
        fill(driver.current().getWindow().getDecorView(), hint, text);
        driver.settle();
    }

    private static void fill(View view, String hint, String text) {
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            ((EditText) view).setText(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fill(((ViewGroup) view).getChildAt(i), hint, text);
        }
    }
}
