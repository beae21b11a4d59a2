// Stand-in for the payment backend ("mswitch"): sales, their operations, receipts and statistics, kept in Store's state.
package stubs.mswitch;

import static stubs.mswitch.Store.dec;
import static stubs.mswitch.Store.newId;
import static stubs.mswitch.Store.now;
import static stubs.mswitch.Store.obj;
import static stubs.mswitch.Store.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.mswitch.MSwitchServer.Fail;
import stubs.mswitch.MSwitchServer.Req;

/**
 * POST sales/ takes one operation per call, told by "operation". A card PURCHASE is authorised here
 * (declined when the card is on the merchant's "_blockedCards" or the amount is above "_maxAmount")
 * and waits UNCONFIRMED for the terminal's CONFIRM or DECLINE; cash completes at once. REFUND and
 * RETURN need a confirmed (COMPLETED or PARTIALLY_RETURNED) sale; REVERSE voids; CANCEL and FAIL
 * end a sale that is not completed.
 */
final class Sales {

    private final Store s;

    Sales(Store store) {
        s = store;
    }

    JsonNode list(Req r) {
        List<ObjectNode> mine = s.where("sales", x -> Store.ofMerchant(x, r));
        mine.sort((a, b) -> b.path("initialized").asText().compareTo(a.path("initialized").asText()));
        return s.list(mine, r);
    }

    private ObjectNode sale(Req r, String id) {
        ObjectNode sale = s.find("sales", id);
        if (sale == null || !Store.ofMerchant(sale, r)) throw Store.notFound("Sale", id);
        return sale;
    }

    JsonNode get(Req r) {
        return s.out(sale(r, r.p[0]), r);
    }

    JsonNode create(Req r) {
        JsonNode b = Store.require(r);
        String op = String.valueOf(text(b, "operation"));
        switch (op) {
            case "PURCHASE":
                return purchase(r, b);
            case "CONFIRM":
            case "DECLINE":
                return update(r, b, op);
            case "CANCEL":
            case "FAIL":
                return end(r, b, op);
            case "REVERSE":
                return reverse(r, b);
            case "REFUND":
            case "RETURN":
                return refund(r, b, op);
            case "REFERENCE_PURCHASE":
                return capture(r, b);
            case "MODIFY_PURCHASE":
                return modify(r, b);
            default:
                throw new Fail(400, 400, "Unknown sale operation " + op);
        }
    }

    // ---- building blocks ----

    private static ObjectNode status(String result, int code, String message) {
        return obj().put("result", result).put("code", String.valueOf(code)).put("message", message);
    }

    private static final ObjectNode OK = status("SUCCESS", 1000, "Payment OK.");

    /** A new sale of the user's merchant; not yet stored. */
    private ObjectNode newSale(Req r, JsonNode b, String type, ObjectNode original) {
        ObjectNode m = s.merchant(r);
        ObjectNode sale = obj();
        sale.put("id", newId()).put("type", type).put("status", "IN_PROGRESS").put("initialized", now()).put("version", 1)
                .put("merchantReceiptId", s.next("receipt:" + text(m, "id")));
        sale.putObject("merchant").put("id", text(m, "id")).put("name", text(m, "name"));
        sale.set("user", Store.userRef(r));
        for (String f : List.of("note", "externalId", "externalCashierId", "customerId", "clientInfo", "location", "items", "unitPricesIncludeTax", "multitender")) {
            if (b.hasNonNull(f)) sale.set(f, b.get(f));
        }
        JsonNode cur = b.hasNonNull("currencyCode") ? b.get("currencyCode") : b.get("currency");
        String code = cur == null || cur.isNull() ? null : cur.isTextual() ? cur.asText() : text(cur, "code");
        if (code == null) code = original != null ? original.path("currency").path("code").asText() : m.path("defaultCurrency").path("code").asText();
        sale.putObject("currency").put("code", code);
        if (b.hasNonNull("totalAmount")) sale.put("totalAmount", dec(b.get("totalAmount")));
        String shopId = b.hasNonNull("shopId") ? text(b, "shopId") : original != null ? original.path("shop").path("id").asText(null) : null;
        if (shopId != null) sale.set("shop", s.shopOf(r, shopId));
        String register = b.hasNonNull("cashRegisterId") ? text(b, "cashRegisterId") : null;
        if (register != null) {
            s.cashRegister(r, register);
            sale.put("cashRegisterId", register);
            ObjectNode shift = s.openShift(register);
            if (shift != null) sale.put("shiftId", text(shift, "id"));
        }
        if (original != null) sale.put("originalSaleId", text(original, "id"));
        sale.putArray("transactions");
        return sale;
    }

    private ObjectNode newTx(Req r, ObjectNode sale, String method, String kind, BigDecimal amount) {
        ObjectNode tx = ((ArrayNode) sale.get("transactions")).addObject();
        tx.put("type", method + "_" + kind).put("_method", method).put("id", newId()).put("version", 1).put("amount", amount)
                .put("initialized", now()).put("lastUpdated", now());
        tx.set("user", Store.userRef(r));
        return tx;
    }

    private static ObjectNode ref(JsonNode tx) {
        return obj().put("type", "TransactionRef").put("id", text(tx, "id"));
    }

    private static void touch(ObjectNode node) {
        node.put("version", node.path("version").asLong() + 1).put("lastUpdated", now());
    }

    private static ObjectNode payment(String method, String type, JsonNode tx, ObjectNode status) {
        ObjectNode p = obj().put("paymentMethod", method).put("transactionType", type).put("id", text(tx, "id")).put("timeStamp", now());
        p.putArray("statuses").add(status);
        if (tx.hasNonNull("authorizationCode")) p.put("authorizationCode", text(tx, "authorizationCode"));
        return p;
    }

    private static ObjectNode response(String op, ObjectNode sale, ObjectNode status, ArrayNode payments) {
        ObjectNode resp = obj().put("operation", op).put("id", text(sale, "id")).put("timeStamp", now());
        resp.set("status", status);
        for (String f : List.of("externalId", "externalCashierId", "merchantReceiptId", "multitender")) if (sale.has(f)) resp.set(f, sale.get(f));
        resp.set("payments", payments);
        return resp;
    }

    private static List<ObjectNode> txs(ObjectNode sale, String... statuses) {
        List<ObjectNode> l = new ArrayList<>();
        for (JsonNode tx : sale.path("transactions")) if (List.of(statuses).contains(text(tx, "status"))) l.add((ObjectNode) tx);
        return l;
    }

    private ObjectNode original(Req r, JsonNode b) {
        return sale(r, Store.requireText(b, "originalSaleId"));
    }

    private static void requireStatus(ObjectNode sale, String what, String... allowed) {
        if (!List.of(allowed).contains(text(sale, "status"))) {
            throw new Fail(409, 4095, what + " is not possible on a sale in status " + text(sale, "status"));
        }
    }

    // ---- PURCHASE and card authorisation ----

    private JsonNode purchase(Req r, JsonNode b) {
        JsonNode payments = b.path("payments");
        if (payments.size() == 0) throw new Fail(400, 400, "payments are required");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonNode p : payments) {
            if (dec(p.get("amount")).signum() <= 0) throw new Fail(400, 400, "Each payment needs a positive amount");
            if (!List.of("CARD", "CASH").contains(text(p, "paymentMethod"))) {
                throw new Fail(400, 4005, "Payment method " + text(p, "paymentMethod") + " is not offered");
            }
            sum = sum.add(dec(p.get("amount")));
        }
        if (b.hasNonNull("totalAmount") && dec(b.get("totalAmount")).compareTo(sum) != 0) {
            throw new Fail(400, 4006, "totalAmount " + dec(b.get("totalAmount")) + " differs from the payments' sum " + sum);
        }
        ObjectNode m = s.merchant(r);
        ObjectNode sale = newSale(r, b, "PURCHASE", null);
        sale.put("totalAmount", sum);
        ArrayNode out = obj().putArray("p");
        ObjectNode worst = OK;
        for (JsonNode p : payments) {
            String method = text(p, "paymentMethod");
            String kind = String.valueOf(text(p, "transactionType"));
            BigDecimal amount = dec(p.get("amount"));
            ObjectNode tx = newTx(r, sale, method, kind.equals("PURCHASE") ? "PURCHASE" : kind, amount);
            if (p.hasNonNull("notifyCallbackUrl")) tx.put("notifyCallbackUrl", text(p, "notifyCallbackUrl"));
            ObjectNode st;
            if (method.equals("CASH")) {
                tx.put("status", "COMPLETED");
                st = OK;
                out.add(payment(method, kind, tx, st));
            } else {
                st = authorize(m, p, tx);
                out.add(cardPayment(p, tx, st));
            }
            if ("REJECT".equals(text(st, "result")) || "1001".equals(text(st, "code")) && !"REJECT".equals(text(worst, "result"))) worst = st;
        }
        boolean rejected = "REJECT".equals(text(worst, "result"));
        sale.put("status", rejected ? "FAILED" : txs(sale, "APPROVED").isEmpty() ? "COMPLETED" : "UNCONFIRMED");
        s.root.withArray("sales").add(sale);
        return response("PURCHASE", sale, worst, out);
    }

    /** The gateway's answer for one card payment; the transaction gets card details, status and codes. */
    private ObjectNode authorize(ObjectNode merchant, JsonNode p, ObjectNode tx) {
        JsonNode card = p.path("cardData");
        Map<String, String> tlv = tlv(text(card, "emvData"));
        String pan = text(card, "pan");
        if (pan == null) pan = tlv.get("5A");
        String track2 = text(card, "track2Data") != null ? text(card, "track2Data") : tlv.get("57");
        if (pan == null && track2 != null) pan = track2.split("[D=d]")[0];
        if (pan != null) pan = pan.replaceAll("[^0-9]", "");
        String brand = text(card, "cardBrand") != null ? text(card, "cardBrand") : brand(pan);
        tx.set("terminal", p.get("terminal"));
        for (String f : List.of("posEntryMode", "declinedOffline", "approvedOffline")) if (p.has(f)) tx.set(f, p.get(f));
        tx.put("cardBrand", brand).put("maskedCardNumber", mask(pan)).put("emvData", text(card, "emvData"))
                .put("signatureImage", text(card, "signatureImg")).put("aid", tlv.getOrDefault("4F", tlv.get("9F06")))
                .put("applicationLabel", ascii(tlv.get("50"))).put("cardHolderName", ascii(tlv.get("5F20")))
                .put("pinVerified", p.path("pinVerified").asBoolean(false)).put("_pan", pan);
        ObjectNode profile = (ObjectNode) merchant.path("_terminalProfiles").path(0);
        ObjectNode terminal = s.terminalBySerial(p.path("terminal").path("serialNo").asText(null));
        tx.put("mid", text(profile, "mid")).put("tid", terminal == null ? null : text(terminal, "_tid"));
        if (merchant.has("_gateway")) tx.set("gateway", merchant.get("_gateway"));
        BigDecimal amount = dec(tx.get("amount"));
        ObjectNode st;
        if (p.path("declinedOffline").asBoolean()) {
            st = status("REJECT", 3019, "Payment has been declined.");
        } else if (p.path("approvedOffline").asBoolean()) {
            st = status("SUCCESS", 1001, "Transaction OK.");
            tx.put("authorizationCode", "Y1");
        } else if (pan != null && contains(merchant.path("_blockedCards"), pan)) {
            st = status("REJECT", 3001, "Authorization declined.");
        } else if (merchant.hasNonNull("_maxAmount") && amount.compareTo(dec(merchant.get("_maxAmount"))) > 0) {
            st = status("REJECT", 3007, "Funds or credit limit exceeded.");
        } else {
            st = status("SUCCESS", 1001, "Transaction OK.");
            tx.put("authorizationCode", String.format("%06d", s.next("authorizationCode") * 7919 % 1_000_000));
        }
        boolean ok = "SUCCESS".equals(text(st, "result"));
        tx.put("status", ok ? "APPROVED" : "REJECTED").put("message", text(st, "message"));
        if (!p.path("declinedOffline").asBoolean() && !p.path("approvedOffline").asBoolean()) {
            tx.put("gatewayReference", Store.sha256(text(tx, "id").getBytes(StandardCharsets.UTF_8)).substring(0, 20)).put("processedByGateway", now());
        }
        return st;
    }

    private static ObjectNode cardPayment(JsonNode p, ObjectNode tx, ObjectNode st) {
        ObjectNode pay = payment("CARD", text(p, "transactionType"), tx, st);
        pay.put("terminalId", text(tx, "tid")).put("pinVerified", tx.path("pinVerified").asBoolean());
        ObjectNode card = pay.putObject("cardData");
        String pan = text(tx, "_pan");
        card.put("maskedPAN", text(tx, "maskedCardNumber")).put("cardBrand", text(tx, "cardBrand"))
                .put("token", pan == null ? null : "tok_" + Store.sha256(pan.getBytes(StandardCharsets.US_ASCII)).substring(0, 24));
        if (tx.hasNonNull("emvData")) {
            // issuer response for the terminal's second generate AC: 8A authorisation response code, 91 issuer authentication data
            String arc = HexFormat.of().formatHex("SUCCESS".equals(text(st, "result")) ? "00".getBytes(StandardCharsets.US_ASCII) : "05".getBytes(StandardCharsets.US_ASCII));
            // The ARPC here is the first eight bytes of a SHA-256 hash over the transaction id and
            // the response code. In EMV issuer authentication, the issuer computes the ARPC with a
            // key derived for the card. So the tag 91 data built below has the layout of an 8-byte
            // ARPC followed by the 2-byte ARC, but it holds no value that a card's own key check
            // would confirm.
            String arpc = Store.sha256((text(tx, "id") + arc).getBytes(StandardCharsets.US_ASCII)).substring(0, 16);
            card.put("emvData", ("8A02" + arc + "910A" + arpc + arc).toUpperCase()).put("aid", text(tx, "aid"))
                    .put("applicationLabel", text(tx, "applicationLabel")).put("cardHolderName", text(tx, "cardHolderName"));
        }
        return pay;
    }

    private static boolean contains(JsonNode list, String value) {
        for (JsonNode v : list) if (v.asText().equals(value)) return true;
        return false;
    }

    private static String brand(String pan) {
        if (pan == null || pan.isEmpty()) return null;
        if (pan.startsWith("4")) return "VISA";
        if (pan.matches("^(5[1-5]|2[2-7]).*")) return "MASTERCARD";
        if (pan.matches("^3[47].*")) return "AMEX";
        if (pan.matches("^(50|5[6-9]|6).*")) return "MAESTRO";
        return "UNKNOWN";
    }

    private static String mask(String pan) {
        if (pan == null || pan.length() < 10) return pan;
        return pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4);
    }

    private static String ascii(String hex) {
        return hex == null ? null : new String(HexFormat.of().parseHex(hex), StandardCharsets.US_ASCII).trim();
    }

    /** BER-TLV hex to tag -> value hex, looking inside constructed tags; stops quietly at malformed data. */
    static Map<String, String> tlv(String hex) {
        Map<String, String> tags = new LinkedHashMap<>();
        if (hex == null) return tags;
        try {
            byte[] d = HexFormat.of().parseHex(hex.replaceAll("\\s", ""));
            parse(d, 0, d.length, tags);
        } catch (RuntimeException e) {
            // keep what was read
        }
        return tags;
    }

    private static void parse(byte[] d, int from, int to, Map<String, String> tags) {
        int i = from;
        while (i < to) {
            int start = i;
            if ((d[i] & 0xff) == 0x00 || (d[i] & 0xff) == 0xff) {
                i++;
                continue;
            }
            boolean constructed = (d[i] & 0x20) != 0;
            if ((d[i++] & 0x1f) == 0x1f) while ((d[i++] & 0x80) != 0) ;
            String tag = HexFormat.of().formatHex(d, start, i).toUpperCase();
            int len = d[i++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n; k++) len = (len << 8) | (d[i++] & 0xff);
            }
            if (i + len > to) return;
            if (constructed) parse(d, i, i + len, tags);
            else tags.putIfAbsent(tag, HexFormat.of().formatHex(d, i, i + len).toUpperCase());
            i += len;
        }
    }

    // ---- CONFIRM, DECLINE, CANCEL, FAIL ----

    private JsonNode update(Req r, JsonNode b, String op) {
        ObjectNode sale = original(r, b);
        boolean confirm = op.equals("CONFIRM");
        ArrayNode out = obj().putArray("p");
        if (confirm && "COMPLETED".equals(text(sale, "status"))) {
            for (ObjectNode tx : txs(sale, "COMPLETED")) if ("CARD".equals(text(tx, "_method"))) out.add(payment("CARD", op, tx, OK));
            return response(op, sale, OK, out);
        }
        if (confirm) requireStatus(sale, "Confirming", "UNCONFIRMED");
        else requireStatus(sale, "Declining", "UNCONFIRMED", "IN_PROGRESS", "FAILED");
        List<ObjectNode> pending = txs(sale, "APPROVED");
        if (!confirm) pending.addAll(txs(sale, "REJECTED"));
        JsonNode payments = b.path("payments");
        for (int i = 0; i < pending.size(); i++) {
            ObjectNode tx = pending.get(i);
            JsonNode card = payments.path(Math.min(i, Math.max(payments.size() - 1, 0))).path("cardData");
            if (card.hasNonNull("emvData")) tx.put("emvUpdateData", text(card, "emvData"));
            if (card.hasNonNull("signatureImg")) tx.put("signatureImage", text(card, "signatureImg"));
            tx.put("status", confirm ? "COMPLETED" : "REJECTED").put("message", confirm ? "Confirmed by terminal" : "Declined by terminal");
            touch(tx);
            out.add(payment(text(tx, "_method"), op, tx, OK));
        }
        sale.put("status", confirm ? "COMPLETED" : "FAILED");
        touch(sale);
        return response(op, sale, OK, out);
    }

    private JsonNode end(Req r, JsonNode b, String op) {
        ObjectNode sale = original(r, b);
        requireStatus(sale, op.equals("CANCEL") ? "Cancelling" : "Failing", "UNCONFIRMED", "IN_PROGRESS", "FAILED");
        boolean held = !txs(sale, "APPROVED").isEmpty();
        for (ObjectNode tx : txs(sale, "APPROVED", "INITIALIZED", "INCOMPLETE")) {
            tx.put("status", op.equals("CANCEL") ? "REVERSED" : "FAILED");
            touch(tx);
        }
        if (op.equals("CANCEL")) {
            sale.put("status", "CANCELED").set("cancelledBy", Store.userRef(r));
        } else {
            sale.put("status", held ? "FAILED_INTERVENE" : "FAILED");
        }
        if (b.hasNonNull("note")) sale.put("note", text(b, "note"));
        touch(sale);
        return response(op, sale, OK, obj().putArray("p"));
    }

    // ---- REVERSE, REFUND / RETURN, REFERENCE_PURCHASE, MODIFY_PURCHASE ----

    private ObjectNode txOf(ObjectNode sale, JsonNode payment) {
        String id = text(payment, "originalTransactionId");
        for (JsonNode tx : sale.path("transactions")) if (text(tx, "id").equals(id)) return (ObjectNode) tx;
        throw new Fail(400, 4007, "Transaction " + id + " is not part of sale " + text(sale, "id"));
    }

    private JsonNode reverse(Req r, JsonNode b) {
        ObjectNode original = original(r, b);
        requireStatus(original, "Reversing", "COMPLETED", "UNCONFIRMED");
        List<ObjectNode> targets = new ArrayList<>();
        for (JsonNode p : b.path("payments")) targets.add(txOf(original, p));
        if (targets.isEmpty()) targets = txs(original, "COMPLETED", "APPROVED");
        for (ObjectNode tx : targets) {
            if (!List.of("COMPLETED", "APPROVED").contains(text(tx, "status")) || tx.path("refundTransactions").size() > 0) {
                throw new Fail(409, 4095, "Transaction " + text(tx, "id") + " cannot be reversed in status " + text(tx, "status"));
            }
        }
        ObjectNode sale = newSale(r, b, "REVERSE", original);
        ArrayNode out = obj().putArray("p");
        BigDecimal total = BigDecimal.ZERO;
        for (ObjectNode tx : targets) {
            ObjectNode rev = newTx(r, sale, text(tx, "_method"), "REVERSAL", dec(tx.get("amount")));
            rev.put("status", "COMPLETED").set("paymentTransaction", ref(tx));
            tx.put("status", "REVERSED").withArray("reversalTransactions").add(ref(rev));
            touch(tx);
            total = total.add(dec(tx.get("amount")));
            out.add(payment(text(tx, "_method"), "REVERSAL", rev, OK));
        }
        sale.put("totalAmount", total).put("status", "COMPLETED");
        if (txs(original, "COMPLETED", "APPROVED").isEmpty()) original.put("status", "CANCELED").set("cancelledBy", Store.userRef(r));
        touch(original);
        s.root.withArray("sales").add(sale);
        return response("REVERSE", sale, OK, out);
    }

    private static BigDecimal refunded(ObjectNode sale, JsonNode tx) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonNode ref : tx.path("refundTransactions")) {
            for (JsonNode t : sale.path("_refunds")) if (text(t, "id").equals(text(ref, "id"))) sum = sum.add(dec(t.get("amount")));
        }
        return sum;
    }

    private BigDecimal refundedTotal(ObjectNode original) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ObjectNode x : s.where("sales", x -> text(original, "id").equals(text(x, "originalSaleId"))
                && List.of("REFUND", "RETURN").contains(text(x, "type")) && "COMPLETED".equals(text(x, "status")))) {
            sum = sum.add(dec(x.get("totalAmount")));
        }
        return sum;
    }

    private JsonNode refund(Req r, JsonNode b, String op) {
        ObjectNode original = original(r, b);
        if (!List.of("COMPLETED", "PARTIALLY_RETURNED").contains(text(original, "status"))) {
            throw new Fail(409, 4096, "A refund needs a confirmed sale; sale " + text(original, "id") + " is " + text(original, "status"));
        }
        JsonNode payments = b.path("payments");
        if (payments.size() == 0) throw new Fail(400, 400, "payments are required");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonNode p : payments) {
            BigDecimal amount = dec(p.get("amount"));
            if (amount.signum() <= 0) throw new Fail(400, 400, "Each payment needs a positive amount");
            if (p.hasNonNull("originalTransactionId")) {
                ObjectNode tx = txOf(original, p);
                if (!"COMPLETED".equals(text(tx, "status")) || amount.compareTo(dec(tx.get("amount")).subtract(refunded(original, tx))) > 0) {
                    throw new Fail(400, 4097, "Transaction " + text(tx, "id") + " cannot be refunded by " + amount);
                }
            }
            sum = sum.add(amount);
        }
        BigDecimal left = dec(original.get("totalAmount")).subtract(refundedTotal(original));
        if (sum.compareTo(left) > 0) throw new Fail(400, 4097, "Refund of " + sum + " exceeds the " + left + " left on the sale");
        boolean validateCash = b.path("validateCashReturn").asBoolean(false);
        if (validateCash && b.hasNonNull("cashRegisterId") && s.openShift(text(b, "cashRegisterId")) == null) {
            throw new Fail(409, 4092, "No open shift on this cash register");
        }
        ObjectNode sale = newSale(r, b, op, original);
        sale.put("totalAmount", sum);
        ArrayNode out = obj().putArray("p");
        for (JsonNode p : payments) {
            String method = String.valueOf(text(p, "paymentMethod"));
            ObjectNode tx = newTx(r, sale, method, "REFUND", dec(p.get("amount")));
            tx.put("status", "COMPLETED");
            if (p.hasNonNull("originalTransactionId")) {
                ObjectNode paid = txOf(original, p);
                tx.set("purchaseTransaction", ref(paid));
                if (method.equals("CARD")) tx.put("authorizationCode", String.format("%06d", s.next("authorizationCode") * 7919 % 1_000_000));
                paid.withArray("refundTransactions").add(ref(tx));
                original.withArray("_refunds").addObject().put("id", text(tx, "id")).put("amount", dec(tx.get("amount")));
                if (refunded(original, paid).compareTo(dec(paid.get("amount"))) >= 0) paid.put("status", "REFUNDED");
                touch(paid);
            }
            if (sale.has("cashRegisterId")) tx.putObject("cashRegister").put("id", text(sale, "cashRegisterId"));
            out.add(payment(method, String.valueOf(text(p, "transactionType")), tx, OK));
        }
        sale.put("status", "COMPLETED");
        s.root.withArray("sales").add(sale);
        original.put("status", refundedTotal(original).compareTo(dec(original.get("totalAmount"))) >= 0 ? "RETURNED" : "PARTIALLY_RETURNED");
        touch(original);
        return response(op, sale, OK, out);
    }

    private JsonNode capture(Req r, JsonNode b) {
        ObjectNode original = original(r, b);
        requireStatus(original, "Capturing", "COMPLETED");
        ObjectNode sale = newSale(r, b, "REFERENCE_PURCHASE", original);
        ArrayNode out = obj().putArray("p");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonNode p : b.path("payments")) {
            ObjectNode auth = txOf(original, p);
            BigDecimal amount = p.hasNonNull("amount") ? dec(p.get("amount")) : dec(auth.get("amount"));
            if (!text(auth, "type").startsWith("CARD_TERMINAL_") || !"COMPLETED".equals(text(auth, "status")) || amount.compareTo(dec(auth.get("amount"))) > 0) {
                throw new Fail(400, 4097, "Transaction " + text(auth, "id") + " cannot be captured for " + amount);
            }
            ObjectNode tx = newTx(r, sale, "CARD", "CAPTURE", amount);
            tx.put("status", "COMPLETED").put("authorizationCode", text(auth, "authorizationCode")).set("authorizationTransaction", ref(auth));
            auth.put("status", "CAPTURED");
            touch(auth);
            sum = sum.add(amount);
            out.add(payment("CARD", "CAPTURE", tx, OK));
        }
        if (out.size() == 0) throw new Fail(400, 400, "payments are required");
        sale.put("totalAmount", sum).put("status", "COMPLETED");
        s.root.withArray("sales").add(sale);
        return response("REFERENCE_PURCHASE", sale, OK, out);
    }

    private JsonNode modify(Req r, JsonNode b) {
        ObjectNode sale = original(r, b);
        requireStatus(sale, "Modifying", "COMPLETED", "UNCONFIRMED", "PARTIALLY_RETURNED");
        long version = sale.path("version").asLong();
        if (b.hasNonNull("originalSaleVersion") && b.get("originalSaleVersion").asLong() != version) {
            throw new Fail(409, 4098, "Sale version " + b.get("originalSaleVersion").asLong() + " is stale, current is " + version);
        }
        for (String f : List.of("totalAmount", "items", "unitPricesIncludeTax", "note")) if (b.has(f)) sale.set(f, b.get(f));
        touch(sale);
        ObjectNode resp = response("MODIFY_PURCHASE", sale, OK, obj().putArray("p"));
        resp.remove("payments");
        for (String f : List.of("totalAmount", "items", "unitPricesIncludeTax", "note")) if (sale.has(f)) resp.set(f, sale.get(f));
        resp.put("originalSaleVersion", version);
        return resp;
    }

    // ---- receipts, statistics ----

    /** Records the receipt mail (or SMS) in the outbox with the lines it would carry. */
    Object sendReceipt(Req r) {
        ObjectNode sale = sale(r, r.p[0]);
        JsonNode b = Store.require(r);
        String email = text(b, "email");
        String phone = text(b, "phone");
        if (email == null && phone == null) throw new Fail(400, 400, "email or phone is required");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, 4008, "Invalid e-mail address " + email);
        ObjectNode receipt = obj().put("saleId", text(sale, "id")).put("receiptType", r.q("type"))
                .put("merchantReceiptId", sale.path("merchantReceiptId").asLong()).put("saleStatus", text(sale, "status"))
                .put("totalAmount", dec(sale.get("totalAmount"))).put("currency", sale.path("currency").path("code").asText())
                .put("merchant", sale.path("merchant").path("name").asText());
        ArrayNode lines = receipt.putArray("lines");
        for (JsonNode item : sale.path("items")) lines.add(obj().put("description", text(item, "description")).set("total", item.get("itemTotal")));
        for (JsonNode tx : sale.path("transactions")) {
            lines.add(obj().put("description", text(tx, "type") + " " + text(tx, "status")
                    + (tx.hasNonNull("maskedCardNumber") ? " " + text(tx, "maskedCardNumber") : "")).set("total", tx.get("amount")));
        }
        if (email != null) sale.put("emailForReceiptProvided", true);
        s.send(email != null ? "RECEIPT_EMAIL" : "RECEIPT_SMS", email != null ? email : phone, receipt);
        return null;
    }

    /** Turnover, count, min, max and average per period, optionally per operation and status. */
    JsonNode statistics(Req r) {
        String from = r.q("periodFrom");
        String to = r.q("periodTo");
        String period = r.q("period") != null ? r.q("period") : r.q("periodGrouping") != null ? r.q("periodGrouping") : "DAY";
        List<String> groups = r.qs("groupBy");
        List<String> ops = r.qs("operations");
        List<String> statuses = r.qs("statuses");
        String merchant = r.q("merchantId") != null ? r.q("merchantId") : Store.merchantId(r);
        if (!merchant.equals(Store.merchantId(r))) throw new Fail(403, 403, "Not your merchant");
        Map<String, List<BigDecimal>> buckets = new LinkedHashMap<>();
        Map<String, String[]> keys = new LinkedHashMap<>();
        List<ObjectNode> mine = s.where("sales", x -> Store.ofMerchant(x, r));
        mine.sort((a, b) -> a.path("initialized").asText().compareTo(b.path("initialized").asText()));
        for (ObjectNode sale : mine) {
            String type = text(sale, "type");
            String op = type.equals("REFUND") ? "RETURN" : type;
            OffsetDateTime at = OffsetDateTime.parse(text(sale, "initialized"));
            if (from != null && at.isBefore(OffsetDateTime.parse(from)) || to != null && at.isAfter(OffsetDateTime.parse(to))) continue;
            if (r.q("currency") != null && !r.q("currency").equalsIgnoreCase(sale.path("currency").path("code").asText())) continue;
            if (!(ops.isEmpty() ? List.of("PURCHASE", "RETURN") : ops).contains(op)) continue;
            if (!statuses.isEmpty() && !statuses.contains(text(sale, "status"))) continue;
            String p = periodOf(at, period);
            String k = p + "|" + (groups.contains("OPERATION") ? type : "") + "|" + (groups.contains("STATUS") ? text(sale, "status") : "");
            keys.put(k, new String[]{p, groups.contains("OPERATION") ? type : null, groups.contains("STATUS") ? text(sale, "status") : null});
            buckets.computeIfAbsent(k, x -> new ArrayList<>()).add(dec(sale.get("totalAmount")));
        }
        ArrayNode a = obj().putArray("a");
        buckets.forEach((k, amounts) -> {
            BigDecimal sum = amounts.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            ObjectNode st = a.addObject().put("period", keys.get(k)[0]).put("operation", keys.get(k)[1]).put("status", keys.get(k)[2])
                    .put("turnover", sum).put("count", amounts.size())
                    .put("avgAmount", sum.divide(BigDecimal.valueOf(amounts.size()), 2, RoundingMode.HALF_UP))
                    .put("minAmount", amounts.stream().min(BigDecimal::compareTo).get()).put("maxAmount", amounts.stream().max(BigDecimal::compareTo).get());
            if (st.get("operation").isNull()) st.remove("operation");
            if (st.get("status").isNull()) st.remove("status");
        });
        return s.out(a, r);
    }

    private static String periodOf(OffsetDateTime at, String grouping) {
        switch (grouping) {
            case "YEAR":
                return String.valueOf(at.getYear());
            case "QUARTER":
                return at.getYear() + "-Q" + at.get(IsoFields.QUARTER_OF_YEAR);
            case "MONTH":
                return String.format("%d-%02d", at.getYear(), at.getMonthValue());
            case "WEEK":
                return String.format("%d-W%02d", at.get(IsoFields.WEEK_BASED_YEAR), at.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
            default:
                return at.toLocalDate().toString();
        }
    }
}
