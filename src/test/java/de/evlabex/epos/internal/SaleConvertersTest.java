/*
 * Checks both directions of SaleConverters against the backend's JSON. On the way out, a
 * PurchaseSale2 and a ConfirmSale2 are converted to backend sale objects, serialized with the
 * SDK's own ObjectMapper and read back as a tree, so field names and values are asserted as they
 * would be sent. On the way in, backend JSON is parsed into SaleResponse and converted to the
 * SDK's PurchaseSaleResponse2. The mapper is rebuilt before each test from a
 * ProcessorSwitchConfig.
 */
package de.evlabex.epos.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.evlabex.epos.internal.converters.SaleConverters;
import de.evlabex.epos.model.backend.Env;
import de.evlabex.epos.model.sale.ClientInfo;
import de.evlabex.epos.model.sale.card.ChipCardData;
import de.evlabex.epos.model.sale.card.EmvUpdateCardDataModel;
import de.evlabex.epos.model.sale.operation.ConfirmSale2;
import de.evlabex.epos.model.sale.operation.PurchaseSale2;
import de.evlabex.epos.model.sale.operation.SaleBase;
import de.evlabex.epos.model.sale.payment.request.CardConfirmPaymentRequest;
import de.evlabex.epos.model.sale.payment.request.CardPurchasePaymentRequest;
import de.evlabex.epos.model.sale.response.PurchaseSaleResponse2;
import de.evlabex.epos.model.sale.response.ResultCode;
import de.evlabex.epos.model.sale.response.SaleStatus2;
import de.evlabex.epos.model.sale.response2.CardPurchasePaymentResponse2;
import de.evlabex.epos.model.sale.response2.PaymentStatus2;
import de.evlabex.epos.model.sale.terminal.Terminal2;
import de.evlabex.epos.model.sale.terminal.TerminalType2;
import de.evlabex.epos.model.user.UserCredentials;
import de.evlabex.epos.mswitch.model.sale.response.SaleResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizePaymentResponse;

/** A card sale as the SDK sends it to the backend (PURCHASE, then CONFIRM) and the backend's answer as the SDK reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleConvertersTest {

    private ObjectMapper mapper;
    /**
     * The same terminal goes into both the purchase payment and the confirm payment, so both are
     * expected to carry serial number SN-1.
     */
    private final Terminal2 terminal = new Terminal2(new TerminalType2("SPm2", "Spire"), "SN-1");

    @Before
    public void setUp() {
        // Only the object mapper is taken from this configuration; getting it from
        // ProcessorSwitchConfig keeps the JSON settings the same as the SDK's.
        ProcessorSwitchConfig config = new ProcessorSwitchConfig(new SdkConfig(RuntimeEnvironment.getApplication(),
                Env.SWITCH_TEST, new UserCredentials("user", "secret")));
        mapper = config.createObjectMapper();
    }

    @SuppressWarnings("unchecked")
    private JsonNode toWire(SaleBase sale) throws Exception {
        // The converter's output type is not named here; it is held as Object and only inspected
        // through its JSON form.
        Object mswitchSale = SaleConverters.INSTANCE.getSaleRequestConverter().convert(sale);
        // Writing to a string and reading it back as a tree checks the serialized field names, not
        // the Java getters.
        return mapper.readTree(mapper.writeValueAsString(mswitchSale));
    }

    @Test
    public void cardPurchaseAndConfirmGoOutAsBackendSales() throws Exception {
        CardPurchasePaymentRequest card = new CardPurchasePaymentRequest(new BigDecimal("10.50"), terminal, "051",
                false, false, new ChipCardData("9F2608AABBCCDDEEFF0011", null, "VISA"), "https://shop.example/notify");
        PurchaseSale2 purchase = new PurchaseSale2(new BigDecimal("10.50"), "EUR", null, null, null, null,
                Collections.singletonList(card), "note", "ext-1", null, new ClientInfo("app", "1.0"), null, null);

        JsonNode sale = toWire(purchase);
        assertEquals("PURCHASE", sale.get("operation").asText());
        assertEquals("EUR", sale.get("currencyCode").asText());
        // compareTo is used because BigDecimal.equals also compares scale: 10.50 and 10.5 are
        // equal by compareTo but not by equals, and the scale of the serialized number is not
        // fixed here.
        assertEquals(0, new BigDecimal("10.50").compareTo(sale.get("totalAmount").decimalValue()));
        assertEquals("app", sale.get("clientInfo").get("appId").asText());
        JsonNode payment = sale.get("payments").get(0);
        assertEquals("CARD", payment.get("paymentMethod").asText());
        assertEquals("PURCHASE", payment.get("transactionType").asText());
        assertEquals(0, new BigDecimal("10.50").compareTo(payment.get("amount").decimalValue()));
        // The chip card's EMV string must pass through unchanged into cardData.emvData.
        assertEquals("9F2608AABBCCDDEEFF0011", payment.get("cardData").get("emvData").asText());
        assertEquals("SN-1", payment.get("terminal").get("serialNo").asText());
        assertEquals("https://shop.example/notify", payment.get("notifyCallbackUrl").asText());

        // The confirm refers to the purchase by the id "sale-1" and sends a second EMV string,
        // with no amount.
        ConfirmSale2 confirm = new ConfirmSale2("sale-1", Collections.singletonList(
                new CardConfirmPaymentRequest(terminal, new EmvUpdateCardDataModel(null, "8A023030"))));
        JsonNode confirmSale = toWire(confirm);
        assertEquals("CONFIRM", confirmSale.get("operation").asText());
        assertEquals("sale-1", confirmSale.get("originalSaleId").asText());
        JsonNode confirmPayment = confirmSale.get("payments").get(0);
        assertEquals("CARD", confirmPayment.get("paymentMethod").asText());
        assertEquals("CONFIRM", confirmPayment.get("transactionType").asText());
        // The second argument of EmvUpdateCardDataModel is what must appear as the confirm
        // payment's emvData.
        assertEquals("8A023030", confirmPayment.get("cardData").get("emvData").asText());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void backendPurchaseAnswerBecomesSaleResponse() throws Exception {
        String json = "{\"operation\":\"PURCHASE\",\"id\":\"sale-1\",\"merchantReceiptId\":7,"
                + "\"status\":{\"result\":\"SUCCESS\",\"code\":\"1001\",\"message\":\"ok\"},"
                + "\"payments\":[{\"paymentMethod\":\"CARD\",\"transactionType\":\"PURCHASE\",\"id\":\"pay-1\","
                + "\"authorizationCode\":\"A1\",\"terminalId\":\"T1\","
                + "\"statuses\":[{\"result\":\"SUCCESS\",\"code\":\"1000\"}]}]}";
        // The JSON is first parsed into the backend's own SaleResponse, which must choose the card
        // purchase payment type from paymentMethod and transactionType.
        SaleResponse wire = mapper.readValue(json, SaleResponse.class);

        PurchaseSaleResponse2 response = (PurchaseSaleResponse2) SaleConverters.INSTANCE.getSaleResponseConverter().convert(wire);
        assertEquals("sale-1", response.getId());
        assertEquals(Long.valueOf(7), response.getMerchantReceiptId());
        assertEquals(SaleStatus2.Result2.SUCCESS, response.getStatus().getResult());
        // The assertion fixes that the sale status code "1001" is read as
        // SUCCESS_CONFIRM_REQUIRED; the payment's own code "1000" is checked only through its
        // result.
        assertEquals(ResultCode.SUCCESS_CONFIRM_REQUIRED, response.getStatus().getCode());
        assertTrue(response.getPayments().get(0) instanceof CardPurchasePaymentResponse2);
        CardPurchasePaymentResponse2 card = (CardPurchasePaymentResponse2) response.getPayments().get(0);
        assertEquals("A1", card.getAuthorizationCode());
        assertEquals("T1", card.getTerminalId());
        assertEquals(PaymentStatus2.Result2.SUCCESS, card.getStatuses().get(0).getResult());
    }

    @Test
    public void backendAuthorizeAnswerWithNullPinVerifiedIsRead() throws Exception {
        String json = "{\"operation\":\"PURCHASE\",\"id\":\"sale-2\","
                + "\"status\":{\"result\":\"SUCCESS\",\"code\":\"1000\",\"message\":\"ok\"},"
                + "\"payments\":[{\"paymentMethod\":\"CARD\",\"transactionType\":\"AUTHORIZE\",\"id\":\"pay-2\","
                + "\"terminalId\":\"T1\",\"pinVerified\":null}]}";
        SaleResponse wire = mapper.readValue(json, SaleResponse.class);

        // The cast succeeds only if CARD together with AUTHORIZE is read as
        // CardAuthorizePaymentResponse.
        CardAuthorizePaymentResponse payment = (CardAuthorizePaymentResponse) wire.getPayments().get(0);
        assertEquals("T1", payment.getTerminalId());
        // A JSON null for pinVerified is read as Boolean.FALSE, not as a null Boolean.
        assertEquals(Boolean.FALSE, payment.getPinVerified());
    }
}
