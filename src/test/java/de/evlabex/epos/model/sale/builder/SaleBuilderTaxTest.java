/*
 * Builds sales from PurchaseItem lists with SaleBuilder and checks the totals of the
 * PurchaseRequest that results. Each build calls newBuilder with the items, the currency and
 * whether unit prices include tax, then optionally sets a service charge and a tip, then adds one
 * payment, builds and creates the purchase request. Tax rates are given as percentages, such as 19
 * for 19%.
 */
package de.evlabex.epos.model.sale.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.evlabex.epos.model.sale.sales.SaleItemType;

/** Totals, tax and rounding of the sale builder that computes a sale from its purchase items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleBuilderTaxTest {

    private static PurchaseItem item(String unitPrice, String quantity, String taxRate) {
        // Only the name, unit price, quantity and tax rate are set; the other fields are null.
        return new PurchaseItem("item", new BigDecimal(unitPrice), null, new BigDecimal(quantity), new BigDecimal(taxRate),
                null, null, null, null);
    }

    private static SaleBuilder.CalculablePaymentMethodStep builder(List<PurchaseItem> items, String currency, boolean includeTax) {
        return SaleBuilder.newBuilder(items, Currency.getInstance(currency), includeTax);
    }

    private static PurchaseRequest purchase(SaleBuilder.CalculablePaymentMethodStep step) {
        // Every sale gets a card payment of 1 whatever its total, so the asserted totals come from
        // the items alone.
        return step.addCardPayment(BigDecimal.ONE).build().createPurchaseRequest();
    }

    @Test
    public void taxIsAddedOnTopOnlyWhenPricesExcludeIt() {
        List<PurchaseItem> items = Arrays.asList(item("10.00", "2", "19"), item("5.00", "1", "7"));

        PurchaseRequest net = purchase(builder(items, "EUR", false));
        // Net prices: 2 x 10.00 = 20.00 plus 19% is 23.80, and 5.00 plus 7% is 5.35, a total of
        // 29.15; the item total stays at 20.00, without tax.
        assertEquals(new BigDecimal("29.15"), net.getTotalAmount());
        assertEquals(Boolean.FALSE, net.getUnitPricesIncludeTax());
        assertEquals(2, net.getItems().size());
        assertEquals(SaleItemType.PURCHASE, net.getItems().get(0).getType());
        assertEquals(new BigDecimal("20.00"), net.getItems().get(0).getItemTotal());

        PurchaseRequest gross = purchase(builder(items, "EUR", true));
        // Gross prices already contain tax, so the total is 20.00 + 5.00 = 25.00.
        assertEquals(new BigDecimal("25.00"), gross.getTotalAmount());
        assertEquals(Boolean.TRUE, gross.getUnitPricesIncludeTax());
    }

    @Test
    public void taxIsRoundedOncePerRateAndTotalsToTheCurrencyScale() {
        // 3 x 0.03 at 19%: 0.0171 on the sum rounds to 0.02 (per item it would be 3 x 0.01).
        List<PurchaseItem> items = Arrays.asList(item("0.03", "1", "19"), item("0.03", "1", "19"), item("0.03", "1", "19"));
        // 0.09 net plus 0.02 tax gives 0.11.
        assertEquals(new BigDecimal("0.11"), purchase(builder(items, "EUR", false)).getTotalAmount());
        // Yen has no minor unit: 10.5 rounds half up to 11.
        assertEquals(new BigDecimal("11"), purchase(builder(Collections.singletonList(item("10.5", "1", "0")), "JPY", true)).getTotalAmount());
    }

    @Test
    public void tipAndServiceChargeAreOwnItemsAndTheTipIsNotCharged() {
        List<PurchaseItem> items = Collections.singletonList(item("20.00", "1", "19"));
        ServiceChargeItem charge = new ServiceChargeItem(new BigDecimal("10"), new BigDecimal("19"));

        PurchaseRequest withCharge = purchase(builder(items, "EUR", true).setServiceCharge(charge));
        PurchaseRequest withChargeAndTip = purchase(builder(items, "EUR", true).setServiceCharge(charge)
                .setTip(new TipItem(new BigDecimal("2.00"), new BigDecimal("19"))));

        assertEquals(2, withCharge.getItems().size());
        assertEquals(SaleItemType.SERVICE_CHARGE, withCharge.getItems().get(1).getType());
        assertEquals(3, withChargeAndTip.getItems().size());
        assertEquals(SaleItemType.TIP, withChargeAndTip.getItems().get(1).getType());
        // The service charge's item total is the same with and without the tip, so the charge is
        // not computed from the tip.
        assertEquals(withCharge.getItems().get(1).getItemTotal(), withChargeAndTip.getItems().get(2).getItemTotal());
        // The tip's 2.00 is added to the total unchanged.
        assertEquals(withCharge.getTotalAmount().add(new BigDecimal("2.00")), withChargeAndTip.getTotalAmount());
        // The service charge moves the total away from the 20.00 item price.
        assertFalse(withCharge.getTotalAmount().compareTo(new BigDecimal("20.00")) == 0);
    }

    @Test
    public void onlyOnePaymentPerSale() {
        SaleBuilder.CalculablePaymentMethodStep step = builder(Collections.singletonList(item("1.00", "1", "0")), "EUR", true);
        // The first payment is accepted; a second one of any kind must fail on the same step
        // object.
        step.addCardPayment(BigDecimal.ONE);
        try {
            step.addCashPayment(BigDecimal.ONE);
            fail("a second payment was accepted");
        } catch (IllegalArgumentException expected) {
            // one payment per builder
        }
    }
}
