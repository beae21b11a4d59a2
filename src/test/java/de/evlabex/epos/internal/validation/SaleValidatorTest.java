/*
 * Calls SaleValidator directly and checks which exception class each invalid request yields. Both
 * validateStrict and validate hand back the exception as a value, so blockingGet returns null for
 * a valid request and the exception object otherwise, and nothing is thrown. The assertions
 * compare exact classes with getClass, so a subclass of the expected exception would not match.
 */
package de.evlabex.epos.internal.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.evlabex.epos.exceptions.validation.AmountFractionDigitsExceededException;
import de.evlabex.epos.exceptions.validation.AmountTooHighException;
import de.evlabex.epos.exceptions.validation.AmountTooLowException;
import de.evlabex.epos.exceptions.validation.MissingParamException;
import de.evlabex.epos.exceptions.validation.SaleValidationException;
import de.evlabex.epos.exceptions.validation.ServiceChargeQuantityException;
import de.evlabex.epos.exceptions.validation.TipQuantityException;
import de.evlabex.epos.model.sale.builder.PurchaseRequest;
import de.evlabex.epos.model.sale.builder.Request;
import de.evlabex.epos.model.sale.builder.ReturnRequest;
import de.evlabex.epos.model.sale.builder.ReverseRequest;
import de.evlabex.epos.model.sale.builder.payment.CardPurchasePayment;
import de.evlabex.epos.model.sale.builder.payment.CardReversePayment;
import de.evlabex.epos.model.sale.builder.payment.CashRefundPayment;
import de.evlabex.epos.model.sale.sales.SaleItem;
import de.evlabex.epos.model.sale.sales.SaleItemType;

/** The rules a sale request must pass before a payment starts (SaleValidator, the SDK's request validator). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleValidatorTest {

    private static Throwable strict(Request request) {
        return SaleValidator.INSTANCE.validateStrict(request).blockingGet();
    }

    private static PurchaseRequest purchase(String amount, String currency, List<SaleItem> items, Boolean unitPricesIncludeTax) {
        // The card payment gets the same amount as the total, so only the rule under test can
        // fail.
        return new PurchaseRequest(new BigDecimal(amount), currency, null, null, null, null, null, null,
                new CardPurchasePayment(new BigDecimal(amount)), items, unitPricesIncludeTax, null);
    }

    private static SaleItem item(SaleItemType type, String price) {
        // Quantity one with a unit price equal to the item total, so each item adds exactly its
        // price.
        return new SaleItem(type, "item", new BigDecimal(price), null, BigDecimal.ONE, null, new BigDecimal(price));
    }

    @Test
    public void amountRules() {
        assertNull(strict(purchase("10.50", "EUR", null, null)));
        // Three fraction digits exceed EUR's two; JPY has no minor unit, so any fraction, such as
        // the .5 in 10.5, is too many.
        assertEquals(AmountFractionDigitsExceededException.class, strict(purchase("10.505", "EUR", null, null)).getClass());
        assertEquals(AmountFractionDigitsExceededException.class, strict(purchase("10.5", "JPY", null, null)).getClass());
        // A negative amount is too low, and an eleven-digit integer part is too high.
        assertEquals(AmountTooLowException.class, strict(purchase("-1.00", "EUR", null, null)).getClass());
        assertEquals(AmountTooHighException.class, strict(purchase("12345678901.00", "EUR", null, null)).getClass());
        // A zero total is only a sale when it is made of items.
        assertEquals(SaleValidationException.class, strict(purchase("0.00", "EUR", null, null)).getClass());
        // A zero total made of one zero-priced PURCHASE item, with unitPricesIncludeTax set,
        // passes.
        assertNull(strict(purchase("0.00", "EUR", Collections.singletonList(item(SaleItemType.PURCHASE, "0.00")), true)));
    }

    @Test
    public void currencyMustBeKnown() {
        // An empty code and the unknown code "XYZ" are both reported as a missing parameter, not
        // as a separate error.
        assertEquals(MissingParamException.class, strict(purchase("1.00", "", null, null)).getClass());
        assertEquals(MissingParamException.class, strict(purchase("1.00", "XYZ", null, null)).getClass());
    }

    @Test
    public void itemRules() {
        SaleItem tip = item(SaleItemType.TIP, "1.00");
        SaleItem charge = item(SaleItemType.SERVICE_CHARGE, "1.00");
        // Two tips, or two service charges, are rejected even though the total matches their sum.
        assertEquals(TipQuantityException.class, strict(purchase("2.00", "EUR", Arrays.asList(tip, tip), true)).getClass());
        assertEquals(ServiceChargeQuantityException.class,
                strict(purchase("2.00", "EUR", Arrays.asList(charge, charge), true)).getClass());
        // The only thing missing here is unitPricesIncludeTax, left null next to a single tip.
        assertEquals(MissingParamException.class, strict(purchase("1.00", "EUR", Collections.singletonList(tip), null)).getClass());
    }

    @Test
    public void strictValidationOnlyAcceptsPurchases() {
        ReturnRequest returnRequest = new ReturnRequest("sale-1", new CashRefundPayment(BigDecimal.ONE), BigDecimal.ONE, "EUR");
        ReverseRequest reverse = new ReverseRequest("sale-1", null, null, new CardReversePayment("tx-1"));
        // validateStrict rejects a return request outright, while validate accepts it and a
        // reverse request alike.
        assertEquals(SaleValidationException.class, strict(returnRequest).getClass());
        assertNull(SaleValidator.INSTANCE.validate(returnRequest).blockingGet());
        assertNull(SaleValidator.INSTANCE.validate(reverse).blockingGet());
        // An empty original sale id makes the reverse request fail with MissingParamException.
        assertEquals(MissingParamException.class,
                SaleValidator.INSTANCE.validate(new ReverseRequest("", null, null, new CardReversePayment("tx-1"))).blockingGet().getClass());
    }
}
