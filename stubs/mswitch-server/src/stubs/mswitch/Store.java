// Stand-in for the payment backend ("mswitch"): in-memory state loaded from data.json, and every endpoint but sales.
package stubs.mswitch;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.mswitch.MSwitchServer.Fail;
import stubs.mswitch.MSwitchServer.Req;

/**
 * State is the data file's JSON tree, changed in place. Keys starting with "_" are the server's own
 * (passwords, PINs, file contents, links) and never leave it. Each collection is a top-level array.
 */
public final class Store {

    final ObjectNode root;
    final Sales sales;

    /** Query names that select, page or sort rather than filter. */
    static final Set<String> RESERVED = Set.of("field", "excludeField", "page", "size", "sort", "action", "type", "originalSize");
    /** Filter names that do not spell a property path. */
    private static final Map<String, String> ALIAS = Map.ofEntries(
            Map.entry("merchantId", "merchant.id"), Map.entry("countryCode", "country.alpha2code"),
            Map.entry("productCategoryName", "productCategories.name"), Map.entry("currency", "currency|productUnitPrices.currency"),
            Map.entry("value", "productUnitPrices.value"), Map.entry("saleStatus", "status"), Map.entry("operation", "type"),
            Map.entry("transactionStatus", "transactions.status"), Map.entry("transactionType", "transactions.type"),
            Map.entry("amount", "totalAmount"), Map.entry("cardHolderName", "transactions.cardHolderName"), Map.entry("saleId", "id"),
            Map.entry("barcodeType", "barcodeType"));

    Store(ObjectNode data) {
        root = data;
        for (String c : List.of("merchants", "shops", "users", "cashRegisters", "cashiers", "shifts", "cashOperations", "taxCategories",
                "barcodeTypes", "catalogues", "categories", "products", "terminalTypes", "terminals", "updates", "files",
                "erpConfigurations", "sales", "outbox", "_deletedProducts")) {
            if (!root.has(c)) root.putArray(c);
        }
        if (!root.has("_counters")) root.putObject("_counters");
        sales = new Sales(this);
    }

    // ---- helpers ----

    static ObjectNode obj() {
        return MSwitchServer.JSON.createObjectNode();
    }

    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS).toString();
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String text(JsonNode n, String field) {
        JsonNode v = n == null ? null : n.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }

    static BigDecimal dec(JsonNode n) {
        return n == null || n.isNull() || n.asText().isEmpty() ? BigDecimal.ZERO : new BigDecimal(n.asText());
    }

    long next(String counter) {
        ObjectNode c = (ObjectNode) root.get("_counters");
        long v = c.path(counter).asLong(0) + 1;
        c.put(counter, v);
        return v;
    }

    List<ObjectNode> all(String collection) {
        List<ObjectNode> list = new ArrayList<>();
        root.withArray(collection).forEach(n -> list.add((ObjectNode) n));
        return list;
    }

    List<ObjectNode> where(String collection, Predicate<ObjectNode> p) {
        return all(collection).stream().filter(p).collect(Collectors.toList());
    }

    ObjectNode find(String collection, String id) {
        return all(collection).stream().filter(n -> id != null && id.equals(text(n, "id"))).findFirst().orElse(null);
    }

    static Fail notFound(String what, String id) {
        return new Fail(404, 404, what + " " + id + " not found");
    }

    static String merchantId(Req r) {
        return r.user.path("merchant").path("id").asText();
    }

    static boolean ofMerchant(JsonNode n, Req r) {
        return merchantId(r).equals(n.path("merchant").path("id").asText());
    }

    ObjectNode merchant(Req r) {
        return find("merchants", merchantId(r));
    }

    /** A copy for the wire: "_" keys dropped, then field / excludeField applied. */
    JsonNode out(JsonNode n, Req r) {
        JsonNode copy = strip(n.deepCopy());
        List<String> fields = r.qs("field");
        if (!fields.isEmpty()) copy = project(copy, fields);
        for (String x : r.qs("excludeField")) exclude(copy, x);
        return copy;
    }

    private static JsonNode strip(JsonNode n) {
        if (n.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = n.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getKey().startsWith("_")) it.remove();
                else strip(e.getValue());
            }
        } else if (n.isArray()) {
            n.forEach(Store::strip);
        }
        return n;
    }

    private static JsonNode project(JsonNode n, List<String> paths) {
        if (n.isArray()) {
            ArrayNode a = MSwitchServer.JSON.createArrayNode();
            n.forEach(e -> a.add(project(e, paths)));
            return a;
        }
        if (!n.isObject()) return n;
        Map<String, List<String>> byHead = new LinkedHashMap<>();
        for (String p : paths) {
            int dot = p.indexOf('.');
            byHead.computeIfAbsent(dot < 0 ? p : p.substring(0, dot), k -> new ArrayList<>()).add(dot < 0 ? "" : p.substring(dot + 1));
        }
        ObjectNode t = obj();
        byHead.forEach((head, rest) -> {
            JsonNode v = n.get(head);
            if (v != null) t.set(head, rest.contains("") ? v : project(v, rest));
        });
        return t;
    }

    private static void exclude(JsonNode n, String path) {
        if (n.isArray()) {
            n.forEach(e -> exclude(e, path));
        } else if (n.isObject()) {
            int dot = path.indexOf('.');
            if (dot < 0) ((ObjectNode) n).remove(path);
            else if (n.has(path.substring(0, dot))) exclude(n.get(path.substring(0, dot)), path.substring(dot + 1));
        }
    }

    /** Filters by the query's remaining names, sorts by "sort=prop,DIR", pages by page/size, then out() on each. */
    ArrayNode list(List<? extends JsonNode> items, Req r, Set<String> handled) {
        List<JsonNode> result = new ArrayList<>(items);
        for (Map.Entry<String, List<String>> q : r.query.entrySet()) {
            if (RESERVED.contains(q.getKey()) || handled.contains(q.getKey()) || q.getValue().stream().allMatch(String::isEmpty)) continue;
            result.removeIf(n -> q.getValue().stream().noneMatch(v -> matches(n, q.getKey(), v)));
        }
        List<String> sorts = new ArrayList<>(r.qs("sort"));
        java.util.Collections.reverse(sorts);
        for (String s : sorts) {
            String[] parts = s.split(",");
            Comparator<JsonNode> c = Comparator.comparing(n -> first(n, parts[0]), Store::compare);
            result.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? c.reversed() : c);
        }
        if (r.q("page") != null || r.q("size") != null) {
            int size = r.q("size") != null ? Integer.parseInt(r.q("size")) : 20;
            int from = (r.q("page") != null ? Integer.parseInt(r.q("page")) : 0) * size;
            result = result.subList(Math.min(from, result.size()), Math.min(from + size, result.size()));
        }
        ArrayNode a = MSwitchServer.JSON.createArrayNode();
        result.forEach(n -> a.add(out(n, r)));
        return a;
    }

    ArrayNode list(List<? extends JsonNode> items, Req r) {
        return list(items, r, Set.of());
    }

    /** name=v matches equal values at the path (any element of a list; an object by its id, code or name); "name*" matches a part; xFrom / xTo bound x. */
    static boolean matches(JsonNode n, String name, String value) {
        boolean like = name.endsWith("*");
        String key = like ? name.substring(0, name.length() - 1) : name;
        if (key.equals("fullTextSearch")) return fullText(n, value.toLowerCase());
        int bound = 0;
        if (!ALIAS.containsKey(key) && values(n, key).isEmpty()) {
            if (key.endsWith("From")) bound = 1;
            if (key.endsWith("To")) bound = -1;
            if (bound != 0) key = key.substring(0, key.length() - (bound > 0 ? 4 : 2));
        }
        for (String path : ALIAS.getOrDefault(key, key).split("\\|")) {
            for (JsonNode v : values(n, path)) {
                String s = v.asText();
                if (bound > 0 ? compare(v, MSwitchServer.JSON.getNodeFactory().textNode(value)) >= 0
                        : bound < 0 ? compare(v, MSwitchServer.JSON.getNodeFactory().textNode(value)) <= 0
                        : like ? s.toLowerCase().contains(value.toLowerCase()) : s.equalsIgnoreCase(value)) return true;
            }
        }
        return false;
    }

    private static boolean fullText(JsonNode n, String needle) {
        if (n.isValueNode()) return n.asText().toLowerCase().contains(needle);
        for (JsonNode c : n) if (fullText(c, needle)) return true;
        return false;
    }

    static List<JsonNode> values(JsonNode n, String path) {
        List<JsonNode> found = new ArrayList<>();
        collect(n, path.split("\\."), 0, found);
        return found;
    }

    private static void collect(JsonNode n, String[] path, int i, List<JsonNode> found) {
        if (n == null || n.isNull() || n.isMissingNode()) return;
        if (n.isArray()) {
            n.forEach(e -> collect(e, path, i, found));
        } else if (i == path.length) {
            if (!n.isObject()) found.add(n);
            else for (String k : List.of("id", "code", "name")) if (n.has(k)) found.add(n.get(k));
        } else if (n.isObject()) {
            collect(n.get(path[i]), path, i + 1, found);
        }
    }

    private static JsonNode first(JsonNode n, String path) {
        List<JsonNode> v = values(n, path);
        return v.isEmpty() ? null : v.get(0);
    }

    /** Numbers as numbers, ISO date-times as instants, else text; nulls first. */
    static int compare(JsonNode a, JsonNode b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String x = a.asText();
        String y = b.asText();
        try {
            return new BigDecimal(x).compareTo(new BigDecimal(y));
        } catch (NumberFormatException e) {
            try {
                return OffsetDateTime.parse(x).compareTo(OffsetDateTime.parse(y));
            } catch (RuntimeException e2) {
                return x.compareTo(y);
            }
        }
    }

    /** If-Match "W/\"n\"" (or a body version) must equal the entity's version; the version then goes up by one. */
    static void checkVersion(ObjectNode entity, Req r, JsonNode bodyVersion) {
        String expected = r.ifMatch != null ? r.ifMatch.replaceAll("^W/", "").replace("\"", "")
                : bodyVersion != null && !bodyVersion.isNull() ? bodyVersion.asText() : null;
        if (expected != null && !expected.equals(entity.path("version").asText())) {
            throw new Fail(412, 412, "Version " + expected + " is stale, current is " + entity.path("version").asText());
        }
        entity.put("version", entity.path("version").asLong(0) + 1);
    }

    static JsonNode require(Req r) {
        if (r.body == null || !r.body.isObject()) throw new Fail(400, 400, "A JSON object body is required");
        return r.body;
    }

    static String requireText(JsonNode body, String field) {
        String v = text(body, field);
        if (v == null || v.isBlank()) throw new Fail(400, 400, field + " is required");
        return v;
    }

    static ObjectNode userRef(Req r) {
        ObjectNode u = obj();
        for (String k : List.of("id", "username", "firstName", "lastName", "email")) if (r.user.has(k)) u.set(k, r.user.get(k));
        return u;
    }

    void send(String type, String to, ObjectNode content) {
        content.put("type", type).put("to", to).put("time", now());
        root.withArray("outbox").add(content);
    }

    /** Mails, SMS and reset links that the backend would have sent, oldest first. */
    public List<JsonNode> outbox() {
        List<JsonNode> l = new ArrayList<>();
        root.withArray("outbox").forEach(l::add);
        return l;
    }

    /** A sale as the backend holds it (sales.Sale shape plus "_" bookkeeping), or null. */
    public JsonNode sale(String id) {
        return find("sales", id);
    }

    public List<JsonNode> sales() {
        return new ArrayList<>(all("sales"));
    }

    // ---- info, security, merchant ----

    String version() {
        return root.path("serverVersion").asText("1.0");
    }

    ObjectNode login(String username, String password) {
        for (ObjectNode u : all("users")) {
            if (username.equals(text(u, "username")) && "ENABLED".equals(text(u, "status"))) {
                if (password.equals(text(u, "_password"))) {
                    u.put("failedLoginCount", 0);
                    return u;
                }
                u.put("failedLoginCount", u.path("failedLoginCount").asInt() + 1);
            }
        }
        return null;
    }

    JsonNode currentUser(Req r) {
        ObjectNode u = r.user.deepCopy();
        ObjectNode m = merchant(r);
        // the public Merchant inside User reads currencies as java.util.Currency, so they stay out
        if (m != null) u.set("merchant", m.deepCopy().without(List.of("defaultCurrency", "configuredCurrencies")));
        ArrayNode shops = u.putArray("merchantShops");
        where("shops", s -> ofMerchant(s, r)).forEach(shops::add);
        return out(u, r);
    }

    Object credentials(Req r) {
        JsonNode b = require(r);
        String action = String.valueOf(r.q("action"));
        switch (action) {
            case "remindUsername":
                for (ObjectNode u : all("users")) {
                    if (same(b, u, "email") || same(b, u, "phone")) {
                        send("USERNAME_REMINDER", text(b, "email") != null ? text(u, "email") : text(u, "phone"), obj().put("username", text(u, "username")));
                    }
                }
                return null;
            case "requestPasswordReset":
                for (ObjectNode u : all("users")) {
                    if (same(b, u, "username") && (text(b, "email") == null || same(b, u, "email"))) {
                        String token = newId();
                        u.put("_resetToken", token);
                        send("PASSWORD_RESET", text(b, "phone") != null ? text(u, "phone") : text(u, "email"), obj().put("username", text(u, "username")).put("token", token));
                    }
                }
                return null;
            case "changePassword":
                if (r.user == null) throw new Fail(401, 401, "Bad credentials");
                if (!String.valueOf(text(b, "currentPassword")).equals(text(r.user, "_password"))) {
                    throw new Fail(400, 4001, "Current password is wrong");
                }
                String next = String.valueOf(text(b, "newPassword"));
                checkPolicy(next);
                r.user.put("_password", next).put("lastPasswordChanged", now()).put("requestPasswordChange", false);
                return null;
            default:
                throw new Fail(400, 400, "Unknown action " + action);
        }
    }

    private static boolean same(JsonNode a, JsonNode b, String field) {
        return text(a, field) != null && text(a, field).equalsIgnoreCase(text(b, field));
    }

    private void checkPolicy(String pw) {
        JsonNode p = root.path("passwordPolicy");
        String specials = p.path("specialCharacters").asText("");
        long upper = pw.chars().filter(Character::isUpperCase).count();
        long lower = pw.chars().filter(Character::isLowerCase).count();
        long digits = pw.chars().filter(Character::isDigit).count();
        long special = pw.chars().filter(c -> specials.indexOf(c) >= 0).count();
        boolean space = pw.chars().anyMatch(Character::isWhitespace);
        if (pw.length() < p.path("minLength").asInt() || upper < p.path("minUpperCase").asInt() || lower < p.path("minLowerCase").asInt()
                || digits < p.path("minDigits").asInt() || special < p.path("minSpecialCharacters").asInt()
                || space && !p.path("whitespaceAllowed").asBoolean()) {
            throw new Fail(400, 4002, "The new password does not meet the password policy");
        }
    }

    JsonNode shops(Req r) {
        if (!r.p[0].equals(merchantId(r))) throw new Fail(403, 403, "Not your merchant");
        return list(where("shops", s -> ofMerchant(s, r)), r);
    }

    JsonNode shop(Req r) {
        ObjectNode s = find("shops", r.p[1]);
        if (s == null || !r.p[0].equals(merchantId(r)) || !ofMerchant(s, r)) throw notFound("Shop", r.p[1]);
        return out(s, r);
    }

    ObjectNode shopOf(Req r, String id) {
        ObjectNode s = find("shops", id);
        if (s == null || !ofMerchant(s, r)) throw notFound("Shop", id);
        return s;
    }

    // ---- cash registers, shifts, cash operations, shift reports, cashiers ----

    ObjectNode cashRegister(Req r, String id) {
        ObjectNode c = find("cashRegisters", id);
        if (c == null || !ofMerchant(c, r)) throw notFound("Cash register", id);
        return c;
    }

    JsonNode cashRegisters(Req r) {
        return list(where("cashRegisters", c -> ofMerchant(c, r)).stream().map(this::cashRegisterView).collect(Collectors.toList()), r);
    }

    JsonNode cashRegisterOut(ObjectNode c) {
        return strip(cashRegisterView(c));
    }

    private ObjectNode cashRegisterView(ObjectNode c) {
        ObjectNode v = c.deepCopy();
        ObjectNode shop = find("shops", c.path("shop").path("id").asText());
        if (shop != null) v.set("shop", shop.deepCopy());
        ObjectNode m = find("merchants", c.path("merchant").path("id").asText());
        if (m != null) v.putObject("merchant").put("id", text(m, "id")).put("name", text(m, "name"));
        shiftsOf(text(c, "id")).stream().max(Comparator.comparing(s -> text(s, "openTime")))
                .ifPresent(s -> v.set("lastShift", shiftView(s)));
        return v;
    }

    JsonNode updateCashRegister(Req r) {
        ObjectNode c = cashRegister(r, r.p[0]);
        JsonNode b = require(r);
        checkVersion(c, r, b.get("version"));
        for (String f : List.of("name", "externalId", "cashDrawerSerialNo", "status")) if (b.hasNonNull(f)) c.set(f, b.get(f));
        if (b.hasNonNull("shopRef")) c.putObject("shop").put("id", text(shopOf(r, text(b.get("shopRef"), "id")), "id"));
        if (b.hasNonNull("currencyRef")) c.putObject("currency").put("code", text(b.get("currencyRef"), "code"));
        if (b.hasNonNull("cashDrawerTypeRef")) c.set("cashDrawerType", b.get("cashDrawerTypeRef"));
        return out(cashRegisterView(c), r);
    }

    List<ObjectNode> shiftsOf(String registerId) {
        return where("shifts", s -> registerId.equals(s.path("cashRegister").path("id").asText()));
    }

    ObjectNode openShift(String registerId) {
        return shiftsOf(registerId).stream().filter(s -> "OPEN".equals(text(s, "status"))).findFirst().orElse(null);
    }

    ObjectNode shift(Req r, String registerId, String shiftId) {
        cashRegister(r, registerId);
        ObjectNode s = find("shifts", shiftId);
        if (s == null || !registerId.equals(s.path("cashRegister").path("id").asText())) throw notFound("Shift", shiftId);
        return s;
    }

    JsonNode shiftOut(ObjectNode s) {
        return strip(shiftView(s));
    }

    /** Balances are summed from the shift's cash transactions and cash operations whenever the shift is read. */
    private ObjectNode shiftView(ObjectNode s) {
        ObjectNode v = s.deepCopy();
        BigDecimal[] cash = cashTotals(text(s, "id"));
        BigDecimal ops = BigDecimal.ZERO;
        for (ObjectNode o : where("cashOperations", o -> text(s, "id").equals(text(o, "_shift")))) {
            ops = "CASH_OUT".equals(text(o, "operationType")) ? ops.subtract(dec(o.get("amount"))) : ops.add(dec(o.get("amount")));
        }
        v.put("cashPurchases", cash[0]).put("cashRefunds", cash[1]).put("cashOperationsBalance", ops)
                .put("cashBalance", dec(s.get("openingAmount")).add(cash[0]).subtract(cash[1]).add(ops));
        if (s.has("_report")) v.set("shiftReport", s.get("_report"));
        return v;
    }

    /** [completed cash purchases, completed cash refunds] of the sales booked in a shift. */
    private BigDecimal[] cashTotals(String shiftId) {
        BigDecimal[] t = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (ObjectNode sale : where("sales", x -> shiftId.equals(text(x, "shiftId")))) {
            for (JsonNode tx : sale.path("transactions")) {
                boolean done = List.of("COMPLETED", "REFUNDED").contains(text(tx, "status"));
                if (done && "CASH_PURCHASE".equals(text(tx, "type"))) t[0] = t[0].add(dec(tx.get("amount")));
                if (done && "CASH_REFUND".equals(text(tx, "type"))) t[1] = t[1].add(dec(tx.get("amount")));
            }
        }
        return t;
    }

    JsonNode shifts(Req r) {
        cashRegister(r, r.p[0]);
        return list(shiftsOf(r.p[0]).stream().map(this::shiftView).collect(Collectors.toList()), r);
    }

    JsonNode openShift(Req r) {
        ObjectNode c = cashRegister(r, r.p[0]);
        if (!"ENABLED".equals(text(c, "status"))) throw new Fail(409, 4090, "Cash register is not enabled");
        if (openShift(r.p[0]) != null) throw new Fail(409, 4091, "A shift is already open on this cash register");
        JsonNode b = r.body == null ? obj() : r.body;
        ObjectNode s = root.withArray("shifts").addObject();
        s.put("id", newId()).put("status", "OPEN").put("openTime", now()).set("openedBy", userRef(r));
        s.put("openingAmount", dec(b.get("openingAmount"))).put("openingNote", text(b, "openingNote"));
        s.putObject("cashRegister").put("id", r.p[0]);
        return out(shiftView(s), r);
    }

    JsonNode closeShift(Req r) {
        ObjectNode c = cashRegister(r, r.p[0]);
        ObjectNode s = openShift(r.p[0]);
        if (s == null) throw new Fail(409, 4092, "No open shift on this cash register");
        JsonNode b = r.body == null ? obj() : r.body;
        s.put("status", "CLOSED").put("closeTime", now()).put("closingNote", text(b, "closingNote"))
                .put("closingAmount", dec(b.get("closingAmount"))).set("closedBy", userRef(r));
        c.put("shiftReportCounter", c.path("shiftReportCounter").asInt() + 1);
        s.set("_report", shiftReport(c, s, shiftView(s)));
        return out(shiftView(s), r);
    }

    /** The report frozen at close: cash balance plus sales, returns, taxes and payment methods per product category. */
    private ObjectNode shiftReport(ObjectNode register, ObjectNode s, ObjectNode view) {
        ObjectNode rep = obj();
        rep.put("reportNumber", register.path("shiftReportCounter").asInt()).put("shiftId", text(s, "id"));
        for (String f : List.of("openTime", "closeTime", "openedBy", "closedBy", "openingNote", "closingNote")) rep.set(f, s.get(f));
        ObjectNode cr = rep.putObject("cashRegister");
        cr.put("name", text(register, "name")).put("externalId", text(register, "externalId"))
                .put("cashDrawerSerialNo", text(register, "cashDrawerSerialNo")).set("currency", register.get("currency"));
        cr.put("cashDrawerTypeName", register.path("cashDrawerType").path("model").asText(null));
        ObjectNode m = find("merchants", register.path("merchant").path("id").asText());
        if (m != null) {
            rep.putObject("merchant").put("name", text(m, "name")).put("phone", text(m, "phone"))
                    .put("taxNumber", text(m, "taxNumber")).set("address", m.get("address"));
        }
        ObjectNode shop = find("shops", register.path("shop").path("id").asText());
        if (shop != null) {
            rep.putObject("shop").put("externalId", text(shop, "externalId")).put("siteId", text(shop, "siteId")).set("address", shop.get("address"));
        }
        BigDecimal expected = dec(view.get("cashBalance"));
        BigDecimal actual = dec(s.get("closingAmount"));
        rep.putObject("cashBalance").put("openingAmount", dec(s.get("openingAmount"))).put("cashPurchases", dec(view.get("cashPurchases")))
                .put("cashRefunds", dec(view.get("cashRefunds"))).put("cashOperationsBalance", dec(view.get("cashOperationsBalance")))
                .put("expectedClosingAmount", expected).put("closingAmount", actual).put("actualClosingAmount", actual)
                .put("shortOver", actual.subtract(expected));
        // category name -> item type -> [net, tax, gross]
        Map<String, Map<String, BigDecimal[]>> cats = new LinkedHashMap<>();
        Map<String, BigDecimal[]> total = new LinkedHashMap<>();
        for (ObjectNode sale : where("sales", x -> text(s, "id").equals(text(x, "shiftId")))) {
            boolean purchase = "PURCHASE".equals(text(sale, "type")) && List.of("COMPLETED", "PARTIALLY_RETURNED", "RETURNED").contains(text(sale, "status"));
            boolean giveBack = List.of("REFUND", "RETURN").contains(text(sale, "type")) && "COMPLETED".equals(text(sale, "status"));
            if (!purchase && !giveBack) continue;
            String kind = purchase ? "SALES" : "RETURNS";
            boolean gross = sale.path("unitPricesIncludeTax").asBoolean(true);
            if (sale.path("items").size() == 0) {
                add(cats, "", kind, sale.get("totalAmount") == null ? BigDecimal.ZERO : dec(sale.get("totalAmount")), BigDecimal.ZERO);
            }
            for (JsonNode item : sale.path("items")) {
                BigDecimal qty = item.hasNonNull("quantity") ? dec(item.get("quantity")) : BigDecimal.ONE;
                BigDecimal amount = item.hasNonNull("itemTotal") ? dec(item.get("itemTotal")) : dec(item.get("unitPrice")).multiply(qty);
                BigDecimal tax = dec(item.get("unitTax")).multiply(qty);
                String type = text(item, "type");
                String k = "TIP".equals(type) || "SERVICE_CHARGE".equals(type) ? type : purchase ? "SALES" : "RETURNS";
                add(cats, String.valueOf(text(item, "categoryName") == null ? "" : text(item, "categoryName")), k, gross ? amount.subtract(tax) : amount, tax);
            }
            for (JsonNode tx : sale.path("transactions")) {
                if (!List.of("COMPLETED", "REFUNDED").contains(text(tx, "status"))) continue;
                BigDecimal[] t = total.computeIfAbsent(text(tx, "_method"), x -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                t[0] = t[0].add(purchase ? dec(tx.get("amount")) : dec(tx.get("amount")).negate());
                t[2] = t[0];
            }
        }
        ArrayNode categories = rep.putArray("reportCategories");
        Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
        cats.forEach((name, items) -> {
            ObjectNode cat = categories.addObject().put("name", name.isEmpty() ? "Other" : name).put("categoryType", name.isEmpty() ? "NOT_CATEGORIZED" : "CATEGORIZED");
            ArrayNode list = cat.putArray("categoryItems");
            items.forEach((type, v) -> {
                list.add(reportItem(type, type, v));
                BigDecimal[] t = sums.computeIfAbsent(type, x -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                for (int i = 0; i < 3; i++) t[i] = t[i].add(v[i]);
                BigDecimal[] taxes = sums.computeIfAbsent("TAXES", x -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                BigDecimal signedTax = "RETURNS".equals(type) ? v[1].negate() : v[1];
                taxes[1] = taxes[1].add(signedTax);
                taxes[2] = taxes[2].add(signedTax);
            });
        });
        ArrayNode totals = categories.addObject().put("name", "Total").put("categoryType", "TOTAL").putArray("categoryItems");
        sums.forEach((type, v) -> totals.add(reportItem(type, type, v)));
        total.forEach((method, v) -> totals.add(reportItem("PAYMENT_METHODS", method, v)));
        return rep;
    }

    private static void add(Map<String, Map<String, BigDecimal[]>> cats, String cat, String type, BigDecimal net, BigDecimal tax) {
        BigDecimal[] v = cats.computeIfAbsent(cat, x -> new LinkedHashMap<>()).computeIfAbsent(type, x -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
        v[0] = v[0].add(net);
        v[1] = v[1].add(tax);
        v[2] = v[2].add(net).add(tax);
    }

    private static ObjectNode reportItem(String type, String name, BigDecimal[] v) {
        return obj().put("itemType", type).put("name", name).put("netAmount", v[0]).put("taxAmount", v[1]).put("grossAmount", v[2]);
    }

    JsonNode cashOperations(Req r, String shiftId) {
        if (shiftId != null) shift(r, r.p[0], shiftId);
        else cashRegister(r, r.p[0]);
        return list(where("cashOperations", o -> r.p[0].equals(o.path("cashRegister").path("id").asText())
                && (shiftId == null || shiftId.equals(text(o, "_shift")))), r);
    }

    JsonNode createCashOperation(Req r) {
        ObjectNode c = cashRegister(r, r.p[0]);
        JsonNode b = require(r);
        ObjectNode s = openShift(r.p[0]);
        if (s == null) throw new Fail(409, 4092, "No open shift on this cash register");
        String type = requireText(b, "operationType");
        if (!List.of("CASH_IN", "CASH_OUT").contains(type)) throw new Fail(400, 400, "Unknown operationType " + type);
        if (dec(b.get("amount")).signum() <= 0) throw new Fail(400, 400, "amount must be positive");
        c.put("cashOperationCounter", c.path("cashOperationCounter").asLong() + 1);
        ObjectNode o = root.withArray("cashOperations").addObject();
        o.put("id", newId()).put("operationId", c.path("cashOperationCounter").asLong()).put("amount", dec(b.get("amount")))
                .put("operationType", type).put("note", text(b, "note")).put("timestamp", now()).put("_shift", text(s, "id"));
        o.putObject("currency").put("code", b.path("currencyRef").path("code").asText(c.path("currency").path("code").asText()));
        o.set("performedBy", userRef(r));
        o.putObject("cashRegister").put("id", text(c, "id")).put("name", text(c, "name"));
        return out(o, r);
    }

    JsonNode cashiers(Req r) {
        return list(where("cashiers", c -> ofMerchant(c, r)).stream().map(Store::cashierView).collect(Collectors.toList()), r);
    }

    private static ObjectNode cashierView(ObjectNode c) {
        ObjectNode v = c.deepCopy();
        if (c.hasNonNull("_pin")) v.put("encryptedPin", sha256(c.get("_pin").asText().getBytes(StandardCharsets.UTF_8)));
        return v;
    }

    JsonNode updateCashier(Req r) {
        ObjectNode c = find("cashiers", r.p[0]);
        if (c == null || !ofMerchant(c, r)) throw notFound("Cashier", r.p[0]);
        JsonNode b = require(r);
        checkVersion(c, r, null);
        for (String f : List.of("externalId", "firstName", "lastName", "user")) if (b.hasNonNull(f)) c.set(f, b.get(f));
        if (b.hasNonNull("pin")) c.put("_pin", text(b, "pin"));
        return out(cashierView(c), r);
    }

    JsonNode validatePin(Req r) {
        ObjectNode c = find("cashiers", r.p[0]);
        if (c == null || !ofMerchant(c, r)) throw notFound("Cashier", r.p[0]);
        boolean ok = c.hasNonNull("_pin") && c.get("_pin").asText().equals(text(require(r), "pin"));
        return obj().put("status", ok ? "PIN_VALID" : "PIN_INVALID");
    }

    JsonNode erpConfigurations(Req r) {
        String m = r.q("merchantId") != null ? r.q("merchantId") : merchantId(r);
        if (!m.equals(merchantId(r))) throw new Fail(403, 403, "Not your merchant");
        return list(where("erpConfigurations", e -> m.equals(e.path("merchant").path("id").asText())), r, Set.of("merchantId"));
    }

    JsonNode erpStock(Req r) {
        List<String> ids = r.qs("externalIds");
        ArrayNode a = MSwitchServer.JSON.createArrayNode();
        for (ObjectNode p : where("products", p -> ids.contains(text(p, "externalId")) && catalogueOf(p, r) != null)) {
            for (ObjectNode st : stockView(p, r)) if (r.q("shopId") == null || r.q("shopId").equals(st.path("shop").path("id").asText())) a.add(out(st, r));
        }
        return a;
    }

    // ---- files ----

    JsonNode files(Req r) {
        return list(where("files", f -> ofMerchant(f, r)).stream().map(f -> fileView(f, r)).collect(Collectors.toList()), r);
    }

    private ObjectNode fileView(ObjectNode f, Req r) {
        return f.deepCopy().put("downloadUrl", r.base + "mswitch-server/v1/files/" + text(f, "id") + "/file");
    }

    private ObjectNode fileOf(Req r) {
        ObjectNode f = find("files", r.p[0]);
        if (f == null || !ofMerchant(f, r)) throw notFound("File", r.p[0]);
        return f;
    }

    JsonNode file(Req r) {
        return out(fileView(fileOf(r), r), r);
    }

    Object fileContent(Req r) {
        return content(fileOf(r));
    }

    private static byte[] content(JsonNode f) {
        String c = f.path("_content").asText("");
        return f.path("_base64").asBoolean() ? Base64.getDecoder().decode(c) : c.getBytes(StandardCharsets.UTF_8);
    }

    JsonNode fileCategories(Req r) {
        ArrayNode a = MSwitchServer.JSON.createArrayNode();
        where("files", f -> ofMerchant(f, r)).stream().map(f -> text(f, "category")).distinct().forEach(c -> a.add(obj().put("category", c)));
        return a;
    }

    // ---- terminals: registration, configurations, updates ----

    private ObjectNode terminalType(String vendor, String model) {
        return all("terminalTypes").stream().filter(t -> vendor != null && model != null
                && vendor.equalsIgnoreCase(text(t, "vendor")) && model.equalsIgnoreCase(text(t, "model"))).findFirst().orElse(null);
    }

    private ObjectNode terminal(Req r) {
        ObjectNode t = all("terminals").stream().filter(x -> r.p[2].equals(text(x, "serialNo"))
                && r.p[0].equalsIgnoreCase(x.path("terminalType").path("vendor").asText()) && r.p[1].equalsIgnoreCase(x.path("terminalType").path("model").asText()))
                .findFirst().orElse(null);
        if (t == null) throw new Fail(404, 5003, "Terminal " + r.p[2] + " is not registered");
        if (!ofMerchant(t, r)) throw new Fail(403, 403, "Terminal " + r.p[2] + " belongs to another merchant");
        t.put("lastTimeOnline", now());
        return t;
    }

    ObjectNode terminalBySerial(String serialNo) {
        return all("terminals").stream().filter(x -> serialNo != null && serialNo.equals(text(x, "serialNo"))).findFirst().orElse(null);
    }

    JsonNode registerTerminal(Req r) {
        JsonNode b = require(r);
        String serial = requireText(b, "serialNo");
        JsonNode typeRef = b.path("terminalType");
        ObjectNode type = terminalType(text(typeRef, "vendor"), text(typeRef, "model"));
        if (type == null) throw new Fail(400, 4003, "Unknown terminal type " + text(typeRef, "vendor") + "/" + text(typeRef, "model"));
        String m = b.path("merchant").path("id").asText(merchantId(r));
        if (!m.equals(merchantId(r))) throw new Fail(403, 403, "Not your merchant");
        ObjectNode t = all("terminals").stream().filter(x -> serial.equals(text(x, "serialNo")) && text(type, "id").equals(text(x, "_type")))
                .findFirst().orElse(null);
        if (t != null && !ofMerchant(t, r)) throw new Fail(409, 4093, "Terminal " + serial + " is registered to another merchant");
        if (t == null) {
            t = root.withArray("terminals").addObject();
            t.put("id", newId()).put("serialNo", serial).put("status", "ENABLED").put("_type", text(type, "id"))
                    .put("_tid", String.format("%08d", next("tid") + 10_000_000L));
            t.set("terminalType", type.deepCopy());
            ObjectNode merchant = merchant(r);
            t.putObject("merchant").put("id", text(merchant, "id")).put("name", text(merchant, "name"));
        }
        t.put("location", text(b, "location")).put("lastTimeOnline", now());
        return out(t, r);
    }

    JsonNode configurations(Req r) {
        ObjectNode t = terminal(r);
        ObjectNode m = merchant(r);
        ObjectNode type = find("terminalTypes", text(t, "_type"));
        ObjectNode c = obj();
        c.put("merchantName", text(m, "name")).put("mcc", m.path("mccCode").path("mcc").asInt())
                .put("terminalCountryCode", String.format("%04d", m.path("address").path("country").path("numericCode").asInt()));
        c.set("terminalCapabilitiesTemplate", type.get("terminalCapabilitiesTemplate"));
        c.set("aidConfigurations", type.get("aidConfigurations"));
        ArrayNode profiles = c.putArray("terminalProfiles");
        for (JsonNode p : m.path("_terminalProfiles")) profiles.add(((ObjectNode) p.deepCopy()).put("tid", text(t, "_tid")));
        return out(c, r);
    }

    /** Lists, per kind, the update assigned to the terminal's type when the version the terminal reports differs. */
    JsonNode updates(Req r) {
        ObjectNode t = terminal(r);
        ObjectNode type = find("terminalTypes", text(t, "_type"));
        ObjectNode set = obj();
        for (String kind : List.of("application", "configuration", "firmware")) {
            ObjectNode u = find("updates", type.path("_updates").path(kind).asText(null));
            if (u == null || text(u, "version").equals(r.q(kind))) continue;
            byte[] zip = zip(u);
            ObjectNode a = u.deepCopy();
            a.put("size", zip.length).put("checksum", sha256(zip)).put("downloadURL", r.base + "mswitch-server/v1/updates/" + text(u, "id") + "/file");
            set.set("assigned" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1), a);
        }
        return out(set, r);
    }

    Object updateFile(Req r) {
        ObjectNode u = find("updates", r.p[0]);
        if (u == null) throw notFound("Update", r.p[0]);
        return zip(u);
    }

    /** An update's files as the zip archive the SDK unpacks (fixed entry times, so the checksum is stable). */
    private static byte[] zip(JsonNode update) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            Iterator<Map.Entry<String, JsonNode>> files = update.path("_files").fields();
            while (files.hasNext()) {
                Map.Entry<String, JsonNode> f = files.next();
                ZipEntry e = new ZipEntry(f.getKey());
                e.setTime(0);
                z.putNextEntry(e);
                z.write(f.getValue().asText().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tax categories, barcode types, product catalogues, categories, products, stock ----

    private ObjectNode taxView(JsonNode t) {
        ObjectNode v = t.deepCopy();
        String today = now();
        JsonNode current = null;
        for (JsonNode rate : t.path("taxRates")) {
            if (compare(rate.get("validFrom"), v.textNode(today)) <= 0 && (current == null || compare(rate.get("validFrom"), current.get("validFrom")) > 0)) {
                current = rate;
            }
        }
        if (current != null) v.set("currentValue", current.get("value"));
        return v;
    }

    JsonNode taxCategories(Req r) {
        return list(all("taxCategories").stream().map(this::taxView).collect(Collectors.toList()), r);
    }

    JsonNode barcodeTypes(Req r) {
        return list(all("barcodeTypes"), r);
    }

    ObjectNode catalogue(Req r, String id) {
        ObjectNode c = find("catalogues", id);
        if (c == null || !ofMerchant(c, r)) throw notFound("Product catalogue", id);
        return c;
    }

    private ObjectNode catalogueOf(JsonNode item, Req r) {
        ObjectNode c = find("catalogues", text(item, "_catalogue"));
        return c != null && ofMerchant(c, r) ? c : null;
    }

    JsonNode catalogues(Req r) {
        return list(where("catalogues", c -> ofMerchant(c, r)), r);
    }

    JsonNode createCatalogue(Req r) {
        JsonNode b = require(r);
        ObjectNode c = root.withArray("catalogues").addObject();
        c.put("id", newId()).put("name", requireText(b, "name")).put("description", text(b, "description"))
                .put("discount", text(b, "discount")).put("type", b.path("type").asText("INTERNAL")).put("version", 1);
        c.putObject("merchant").put("id", merchantId(r));
        return out(c, r);
    }

    JsonNode updateCatalogue(Req r) {
        ObjectNode c = catalogue(r, r.p[0]);
        JsonNode b = require(r);
        checkVersion(c, r, b.get("version"));
        for (String f : List.of("name", "description", "discount")) if (b.has(f)) c.set(f, b.get(f));
        return out(c, r);
    }

    Object deleteCatalogue(Req r) {
        ObjectNode c = catalogue(r, r.p[0]);
        checkVersion(c, r, null);
        remove("catalogues", c);
        for (String coll : List.of("categories", "products")) where(coll, x -> r.p[0].equals(text(x, "_catalogue"))).forEach(x -> remove(coll, x));
        return null;
    }

    void remove(String collection, JsonNode item) {
        ArrayNode a = root.withArray(collection);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == item) a.remove(i--);
    }

    ObjectNode category(Req r, String catalogueId, String id) {
        catalogue(r, catalogueId);
        ObjectNode k = find("categories", id);
        if (k == null || !catalogueId.equals(text(k, "_catalogue"))) throw notFound("Product category", id);
        return k;
    }

    private ObjectNode categoryView(ObjectNode k) {
        ObjectNode v = k.deepCopy();
        ObjectNode parent = find("categories", k.path("parentCategory").path("id").asText(null));
        if (parent != null) v.putObject("parentCategory").put("id", text(parent, "id")).put("name", text(parent, "name"));
        return v;
    }

    JsonNode categories(Req r) {
        catalogue(r, r.p[0]);
        return list(where("categories", k -> r.p[0].equals(text(k, "_catalogue"))).stream().map(this::categoryView).collect(Collectors.toList()), r);
    }

    private void setParent(ObjectNode k, JsonNode b, Req r) {
        JsonNode ref = b.has("parentCategory") ? b.get("parentCategory") : b.get("parentCategoryRef");
        if (ref == null) return;
        String pid = text(ref, "id");
        if (pid == null) {
            k.remove("parentCategory");
            return;
        }
        for (ObjectNode p = category(r, r.p[0], pid); p != null; p = find("categories", p.path("parentCategory").path("id").asText(null))) {
            if (p == k) throw new Fail(400, 400, "A category cannot be below itself");
        }
        k.putObject("parentCategory").put("id", pid);
    }

    JsonNode createCategory(Req r) {
        catalogue(r, r.p[0]);
        JsonNode b = require(r);
        ObjectNode k = obj();
        k.put("id", newId()).put("_catalogue", r.p[0]).put("name", requireText(b, "name")).put("discount", text(b, "discount")).put("version", 1);
        setParent(k, b, r);
        root.withArray("categories").add(k);
        return out(categoryView(k), r);
    }

    JsonNode updateCategory(Req r) {
        ObjectNode k = category(r, r.p[0], r.p[1]);
        JsonNode b = require(r);
        checkVersion(k, r, b.get("version"));
        for (String f : List.of("name", "discount")) if (b.has(f)) k.set(f, b.get(f));
        setParent(k, b, r);
        return out(categoryView(k), r);
    }

    Object deleteCategory(Req r) {
        ObjectNode k = category(r, r.p[0], r.p[1]);
        if (!where("categories", x -> r.p[1].equals(x.path("parentCategory").path("id").asText())).isEmpty()) {
            throw new Fail(409, 4094, "Category has subcategories");
        }
        checkVersion(k, r, null);
        remove("categories", k);
        for (ObjectNode p : where("products", p -> r.p[0].equals(text(p, "_catalogue")))) {
            ArrayNode refs = p.withArray("productCategories");
            for (int i = 0; i < refs.size(); i++) if (r.p[1].equals(text(refs.get(i), "id"))) refs.remove(i--);
        }
        return null;
    }

    JsonNode categoryTree(Req r) {
        catalogue(r, r.p[0]);
        return list(subtree(r.p[0], null), r);
    }

    private List<ObjectNode> subtree(String catalogueId, String parentId) {
        List<ObjectNode> nodes = new ArrayList<>();
        for (ObjectNode k : where("categories", k -> catalogueId.equals(text(k, "_catalogue")))) {
            if (!String.valueOf(parentId).equals(k.path("parentCategory").path("id").asText("null"))) continue;
            ObjectNode n = obj();
            for (String f : List.of("id", "name", "discount", "version")) n.set(f, k.get(f));
            n.putArray("subcategories").addAll(subtree(catalogueId, text(k, "id")));
            nodes.add(n);
        }
        return nodes;
    }

    ObjectNode product(Req r, String catalogueId, String id) {
        catalogue(r, catalogueId);
        ObjectNode p = find("products", id);
        if (p == null || !catalogueId.equals(text(p, "_catalogue"))) throw notFound("Product", id);
        return productView(p);
    }

    /** Refs resolved: barcode type, tax category (with its current rate) and categories in full. */
    private ObjectNode productView(ObjectNode p) {
        ObjectNode v = p.deepCopy();
        ObjectNode bt = find("barcodeTypes", p.path("barcodeType").path("id").asText(null));
        if (bt != null) v.set("barcodeType", bt);
        ObjectNode tax = find("taxCategories", p.path("taxCategory").path("id").asText(null));
        if (tax != null) v.set("taxCategory", taxView(tax));
        ArrayNode cats = v.putArray("productCategories");
        for (JsonNode ref : p.path("productCategories")) {
            ObjectNode k = find("categories", text(ref, "id"));
            if (k != null) cats.add(categoryView(k));
        }
        return v;
    }

    JsonNode products(Req r) {
        catalogue(r, r.p[0]);
        return list(where("products", p -> r.p[0].equals(text(p, "_catalogue"))).stream().map(this::productView).collect(Collectors.toList()), r);
    }

    /** Applies the ProductInit / ProductUpdate fields that the body holds, resolving each ref against the state. */
    private void applyProduct(ObjectNode p, JsonNode b, Req r) {
        for (String f : List.of("name", "externalId", "barcodeValue", "discount")) if (b.has(f)) p.set(f, b.get(f));
        if (b.hasNonNull("barcodeType")) {
            JsonNode ref = b.get("barcodeType");
            ObjectNode bt = all("barcodeTypes").stream().filter(t -> text(t, "id").equals(text(ref, "id")) || text(t, "name").equals(text(ref, "name")))
                    .findFirst().orElseThrow(() -> new Fail(400, 400, "Unknown barcode type"));
            p.putObject("barcodeType").put("id", text(bt, "id"));
        }
        if (b.hasNonNull("taxCategory")) {
            if (find("taxCategories", text(b.get("taxCategory"), "id")) == null) throw new Fail(400, 400, "Unknown tax category");
            p.putObject("taxCategory").put("id", text(b.get("taxCategory"), "id"));
        }
        if (b.hasNonNull("productCategories")) {
            ArrayNode refs = p.putArray("productCategories");
            for (JsonNode ref : b.get("productCategories")) refs.addObject().put("id", text(category(r, r.p[0], text(ref, "id")), "id"));
        }
        if (b.hasNonNull("productUnitPrices")) {
            ArrayNode prices = p.putArray("productUnitPrices");
            for (JsonNode price : b.get("productUnitPrices")) {
                JsonNode cur = price.has("currency") ? price.get("currency") : price.path("currencyRef");
                prices.addObject().put("value", dec(price.get("value"))).putObject("currency").put("code", cur.isTextual() ? cur.asText() : text(cur, "code"));
            }
        }
        if (b.hasNonNull("productImage")) {
            String data = b.get("productImage").asText();
            int comma = data.indexOf(',');
            if (!data.startsWith("data:") || comma < 0) throw new Fail(400, 400, "productImage must be a data: URI");
            p.put("imageId", newId()).put("_imageType", data.substring(5, data.indexOf(';') > 0 ? data.indexOf(';') : comma)).put("_image", data.substring(comma + 1));
        }
        p.put("_modified", now());
    }

    JsonNode createProduct(Req r) {
        catalogue(r, r.p[0]);
        JsonNode b = require(r);
        requireText(b, "name");
        ObjectNode p = obj();
        p.put("id", newId()).put("_catalogue", r.p[0]).put("version", 1).put("_created", now());
        applyProduct(p, b, r);
        root.withArray("products").add(p);
        return out(productView(p), r);
    }

    JsonNode updateProduct(Req r) {
        product(r, r.p[0], r.p[1]);
        ObjectNode p = find("products", r.p[1]);
        JsonNode b = require(r);
        checkVersion(p, r, b.get("version"));
        applyProduct(p, b, r);
        return out(productView(p), r);
    }

    Object deleteProduct(Req r) {
        product(r, r.p[0], r.p[1]);
        ObjectNode p = find("products", r.p[1]);
        checkVersion(p, r, null);
        remove("products", p);
        root.withArray("_deletedProducts").addObject().put("id", text(p, "id")).put("_catalogue", r.p[0]).put("_deleted", now());
        return null;
    }

    JsonNode productChanges(Req r) {
        catalogue(r, r.p[0]);
        JsonNode from = MSwitchServer.JSON.getNodeFactory().textNode(r.q("date") != null ? r.q("date") : "1970-01-01T00:00:00Z");
        ObjectNode c = obj();
        ArrayNode added = c.putArray("added");
        ArrayNode modified = c.putArray("modified");
        ArrayNode deleted = c.putArray("deleted");
        for (ObjectNode p : where("products", p -> r.p[0].equals(text(p, "_catalogue")))) {
            if (compare(p.get("_created"), from) > 0) added.add(out(productView(p), r));
            else if (compare(p.get("_modified"), from) > 0) modified.add(out(productView(p), r));
        }
        for (ObjectNode d : where("_deletedProducts", d -> r.p[0].equals(text(d, "_catalogue")) && compare(d.get("_deleted"), from) > 0)) {
            deleted.addObject().put("id", text(d, "id"));
        }
        c.set("from", from);
        c.put("to", now());
        return c;
    }

    /** One ProductStock per shop of the merchant, from the product's "_stock" {shopId: {quantity, notificationThreshold}}. */
    private List<ObjectNode> stockView(ObjectNode p, Req r) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode shop : where("shops", s -> ofMerchant(s, r))) {
            JsonNode st = p.path("_stock").path(text(shop, "id"));
            ObjectNode v = obj();
            v.put("id", text(p, "id") + ":" + text(shop, "id")).put("quantity", dec(st.get("quantity")))
                    .put("notificationThreshold", dec(st.get("notificationThreshold"))).put("externalId", text(p, "externalId"))
                    .put("siteId", text(shop, "siteId"));
            v.set("shop", shop);
            v.set("address", shop.get("address"));
            v.putObject("merchant").put("id", merchantId(r));
            list.add(v);
        }
        return list;
    }

    JsonNode stock(Req r) {
        product(r, r.p[0], r.p[1]);
        return list(stockView(find("products", r.p[1]), r), r);
    }

    JsonNode updateStock(Req r) {
        product(r, r.p[0], r.p[1]);
        ObjectNode p = find("products", r.p[1]);
        if (r.body == null || !r.body.isArray()) throw new Fail(400, 400, "A list of stock updates is required");
        ObjectNode stock = p.has("_stock") ? (ObjectNode) p.get("_stock") : p.putObject("_stock");
        for (JsonNode u : r.body) {
            String shopId = text(shopOf(r, text(u, "shopId")), "id");
            ObjectNode s = stock.has(shopId) ? (ObjectNode) stock.get(shopId) : stock.putObject(shopId);
            s.put("quantity", dec(s.get("quantity")).add(dec(u.get("quantityChange"))));
            if (u.hasNonNull("notificationThreshold")) s.put("notificationThreshold", dec(u.get("notificationThreshold")));
        }
        p.put("_modified", now());
        return r.body;
    }

    Object image(Req r) {
        product(r, r.p[0], r.p[1]);
        ObjectNode p = find("products", r.p[1]);
        if (!p.hasNonNull("_image")) throw notFound("Image of product", r.p[1]);
        return Base64.getDecoder().decode(p.get("_image").asText());
    }
}
