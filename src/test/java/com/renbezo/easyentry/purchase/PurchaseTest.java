package com.renbezo.easyentry.purchase;

import com.renbezo.easyentry.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PurchaseTest extends AppTestBase {
    /** Two Standard tickets, buyer and ticket data, cash: the order is finalized, the tickets mailed, and the sale ends with Order completed. */
    @Test
    public void cashSaleEndToEnd() throws Exception {
        BoxOffice.open(driver);
        BoxOffice.orderTwoTickets(driver);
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
