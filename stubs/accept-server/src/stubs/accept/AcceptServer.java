// Stand-in for the card payment backend the accept SDK calls (api/v3: token, user, payments, receipts, terminals, firmware, inventory).
package stubs.accept;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend below baseUrl + "api/v3/", with its state in memory (loaded from stubs/accept-server/data.json at
 * start): OAuth password logins for the listed clients, the users' merchants, card/cash/offline payments with
 * their completion, capture, reversal and refund, lists, searches, totals, receipts sent, terminal configurations,
 * firmware versions and the product list. Serves 127.0.0.1 only. Start: AcceptServer.start(port) in-process, or
 * main (port from args[0] or -Daccept.port, default 8092); point the app at it with
 * -Deasyentry.accept.server=http://127.0.0.1:8092.
 */
public final class AcceptServer {
    public static final int DEFAULT_PORT = 8092;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static AcceptServer running;

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private final Map<String, byte[]> signatures = new LinkedHashMap<>();
    /** Receipts sent: {payment, email or phone_number, at}. */
    public final List<JsonObject> receipts = new ArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1000);

    private static final class Token {
        final JsonObject user;
        final long expiresAt;

        Token(JsonObject user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;
        final JsonObject body;

        HttpError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private AcceptServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a fresh server (state reloaded from the data file) on 127.0.0.1; port 0 picks a free port. */
    public static synchronized AcceptServer start(int port) throws IOException {
        stop();
        running = new AcceptServer(port, System.getProperty("accept.data", "stubs/accept-server/data.json"));
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** A copy of the stored payments (state, certificate, signature), for tests to read. */
    public synchronized List<JsonObject> payments() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject p : payments) copy.add(p.deepCopy());
        return copy;
    }

    /** The base URL the SDK is initialised with. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("accept.port", DEFAULT_PORT);
        System.out.println("[accept-server] listening on " + start(port).baseUrl());
    }

    // ---------------------------------------------------------------- transport

    private static final class Req {
        String method, base;
        String[] seg;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(raw, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (ct.contains("x-www-form-urlencoded")) {
                parseQuery(new String(raw, StandardCharsets.UTF_8), r.params);
            }
            r.seg = path.replaceAll("^/+|/+$", "").split("/");
            Object result;
            synchronized (this) {
                result = route(r);
            }
            if (result instanceof String) {
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/csv; charset=utf-8";
            } else if (result instanceof byte[]) {
                body = (byte[]) result;
                type = "application/octet-stream";
            } else {
                body = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
                if (r.method.equals("POST") && path.endsWith("/payments.json")) {
                    status = 201;
                }
            }
        } catch (HttpError e) {
            status = e.status;
            body = GSON.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(error("internal", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[accept-server] " + r.method + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseQuery(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params (repeated names such as payment[items][][price] get "#n" appended), files to files. */
    private static void parseMultipart(byte[] raw, String boundary, Req r) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String key = name.group(1);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(key, bytes);
            } else {
                String k = key;
                for (int n = 1; r.params.containsKey(k); n++) k = key + "#" + n;
                r.params.put(k, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonArray list = new JsonArray();
        list.add(e);
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.add("errors", list);
        return o;
    }

    private static HttpError fail(int status, String code, String message) {
        return new HttpError(status, error(code, message));
    }

    /** A rejection of reverse/refund: {"message", "errors": {"base": [message]}}. */
    private static HttpError rejected(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        JsonObject errors = new JsonObject();
        JsonArray base = new JsonArray();
        base.add(message);
        errors.add("base", base);
        o.add("errors", errors);
        return new HttpError(422, o);
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) {
        String[] s = r.seg;
        String m = r.method;
        boolean get = m.equals("GET"), post = m.equals("POST"), put = m.equals("PUT");
        if (s.length == 2 && s[0].equals("files") && get) return file(s[1]);
        if (s.length < 3 || !s[0].equals("api") || !s[1].equals("v3")) throw fail(404, "not_found", "no such path");
        String first = s[2];
        if (s.length == 3 && first.equals("token.json") && post) return token(r);
        if (s.length == 4 && first.equals("terminals") && get) return terminal(s[3].replace(".json", ""));
        JsonObject user = user(r);
        if (s.length == 3 && first.equals("user.json") && get) return userOut(user);
        if (s.length == 3 && first.equals("data.json") && get) return dataValues(r);
        if (s.length == 3 && first.equals("cnp_firmware_version.json") && get) return firmware(r);
        if (s.length == 4 && first.equals("merchant") && s[3].equals("product_list.json") && get) return productList(r);
        if (first.equals("payments.json") && s.length == 3) {
            if (post) return createPayment(r, user);
            if (get) return list(r, user, null);
        }
        if (first.equals("payments") && s.length == 4) {
            if (s[3].equals("search.json") && get) return list(r, user, r.params.get("query"));
            if (s[3].equals("total_sums.json") && get) return totals(r, user);
            JsonObject p = payment(user, s[3].replace(".json", ""));
            if (get) return p;
            if (put) return complete(r, p);
        }
        if (first.equals("payments") && s.length == 5) {
            JsonObject p = payment(user, s[3]);
            switch (s[4]) {
                case "capture.json": if (put) return capture(p); break;
                case "reverse.json": if (get) return reverse(r, p); break;
                case "refund.json": if (get) return refund(p); break;
                case "send_receipt.json": if (put) return receipt(p, "email", r.params.get("email")); break;
                case "send_sms_receipt.json": if (put) return receipt(p, "phone_number", r.params.get("phone_number")); break;
                default: break;
            }
        }
        throw fail(404, "not_found", m + " " + String.join("/", s) + " is not served");
    }

    // ---------------------------------------------------------------- session

    private JsonObject token(Req r) {
        if (!"password".equals(r.params.get("grant_type"))) throw oauth("unsupported_grant_type", "only password grants");
        boolean clientKnown = false;
        for (JsonElement c : data.getAsJsonArray("clients")) {
            JsonObject client = c.getAsJsonObject();
            clientKnown |= str(client, "id").equals(r.params.get("client_id")) && str(client, "secret").equals(r.params.get("client_secret"));
        }
        if (!clientKnown) throw oauth("invalid_client", "unknown client");
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (str(user, "username").equals(r.params.get("username")) && str(user, "password").equals(r.params.get("password"))) {
                long lifetime = data.get("tokenLifetimeSeconds").getAsLong();
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, new Token(user, System.currentTimeMillis() + lifetime * 1000));
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("token_type", "bearer");
                o.addProperty("expires_in", lifetime);
                return o;
            }
        }
        throw oauth("invalid_grant", "wrong user name or password");
    }

    private static HttpError oauth(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new HttpError(401, o);
    }

    private JsonObject user(Req r) {
        Token t = tokens.get(r.params.get("access_token"));
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            throw oauth("invalid_token", "missing, unknown or expired access_token");
        }
        return t.user;
    }

    private static JsonObject userOut(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        JsonObject o = new JsonObject();
        o.add("user", u);
        return o;
    }

    private JsonObject dataValues(Req r) {
        JsonObject all = data.getAsJsonObject("data"), o = new JsonObject();
        String names = r.params.get("names");
        for (String name : all.keySet()) {
            if (names == null || List.of(names.split(",")).contains(name)) o.add(name, all.get(name));
        }
        return o;
    }

    // ---------------------------------------------------------------- terminals, firmware, inventory

    private JsonObject terminal(String serial) {
        JsonObject terminals = data.getAsJsonObject("terminals");
        JsonObject c = terminals.has(serial) ? terminals.getAsJsonObject(serial) : terminals.getAsJsonObject("default");
        return c.deepCopy();
    }

    private JsonObject firmware(Req r) {
        user(r);
        JsonObject fw = data.getAsJsonObject("firmware");
        String type = r.params.getOrDefault("terminal_type", "posmate");
        if (!fw.has(type)) throw fail(404, "unknown_terminal_type", "no firmware for " + type);
        JsonObject o = fw.getAsJsonObject(type).deepCopy();
        o.addProperty("url", r.base + str(o, "url"));
        return o;
    }

    private JsonObject productList(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("product_list_url", r.base + "/files/products.csv");
        o.addProperty("updated_at", str(data, "productsUpdatedAt"));
        return o;
    }

    private Object file(String name) {
        if (name.equals("products.csv")) {
            StringBuilder csv = new StringBuilder("name;price;tax_rate;category;barcode\n");
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                csv.append(String.join(";", str(p, "name"), str(p, "price"), str(p, "tax_rate"), str(p, "category"), str(p, "barcode"))).append('\n');
            }
            return csv.toString();
        }
        if (signatures.containsKey(name)) return signatures.get(name);
        for (JsonElement e : data.getAsJsonObject("firmware").entrySet().stream().map(Map.Entry::getValue).toArray(JsonElement[]::new)) {
            if (str(e.getAsJsonObject(), "url").equals("/files/" + name)) {
                // the image's content is its version text; the terminal stand-in takes any bytes
                return ("firmware " + str(e.getAsJsonObject(), "version")).getBytes(StandardCharsets.UTF_8);
            }
        }
        throw fail(404, "not_found", name);
    }

    // ---------------------------------------------------------------- payments

    private JsonObject payment(JsonObject user, String id) {
        for (JsonObject p : payments) {
            if (p.get("user_id").getAsInt() == user.get("id").getAsInt()
                    && (str(p, "unique_id").equals(id) || String.valueOf(p.get("id").getAsLong()).equals(id))) {
                return p;
            }
        }
        throw fail(404, "not_found", "no payment " + id);
    }

    private static String param(Req r, String name) {
        String v = r.params.get("payment[" + name + "]");
        return v == null || v.isEmpty() ? null : v;
    }

    /**
     * A new payment. Card payments with card data are authorised: declined when the amount is outside the
     * merchant's min/max, otherwise approved (authorized when payment[authorize]=1) with an issuer answer in
     * emvicc_data; cash, zero and offline payments (no card data) are recorded as approved.
     */
    private JsonObject createPayment(Req r, JsonObject user) {
        JsonObject merchant = user.getAsJsonObject("merchant");
        String amountText = param(r, "amount");
        if (amountText == null) throw fail(422, "amount_missing", "payment[amount] is required");
        long amount;
        try {
            amount = Long.parseLong(amountText);
        } catch (NumberFormatException e) {
            throw fail(422, "amount_invalid", "payment[amount] must be minor units");
        }
        String currency = param(r, "currency") != null ? param(r, "currency") : str(merchant, "currency");
        boolean currencyAllowed = false;
        for (JsonElement c : merchant.getAsJsonArray("currencies")) currencyAllowed |= c.getAsString().equals(currency);
        if (!currencyAllowed) throw fail(422, "currency_not_allowed", currency + " is not a currency of the merchant");

        String type = param(r, "transaction_type") != null ? param(r, "transaction_type") : "CARD_PAYMENT";
        long now = Instant.now().getEpochSecond();
        JsonObject p = new JsonObject();
        long id = nextId.incrementAndGet();
        p.addProperty("id", id);
        p.addProperty("user_id", user.get("id").getAsInt());
        p.addProperty("unique_id", param(r, "unique_id") != null ? param(r, "unique_id") : UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("tx_number", String.valueOf(id));
        p.addProperty("amount", String.valueOf(amount));
        p.addProperty("currency", currency);
        p.addProperty("transaction_type", type);
        p.addProperty("tip", param(r, "tip") != null ? Long.parseLong(param(r, "tip")) : 0);
        p.addProperty("tip_tax_rate", param(r, "tip_tax_rate") != null ? param(r, "tip_tax_rate") : "0.0");
        p.addProperty("net_taxation", "1".equals(param(r, "net_taxation")));
        p.addProperty("usage", param(r, "usage") != null ? param(r, "usage") : "");
        p.addProperty("created_at_utc", now);
        p.addProperty("processed_at_utc", now);
        p.addProperty("reversible_until_utc", now + data.get("reversibleHours").getAsLong() * 3600);
        p.addProperty("merchant_id", str(merchant, "id"));
        for (String key : new String[]{"card_holder_first_name", "card_holder_last_name", "cnp_entry_mode", "cnp_terminal_id",
                "cnp_merchant_id", "cnp_application_label", "cnp_application_id", "cnp_tvr", "cnp_tsi", "emv_transaction_type"}) {
            if (param(r, key) != null) p.addProperty(key, param(r, key));
        }
        JsonArray items = new JsonArray();
        for (int n = 0; r.params.containsKey(itemKey("quantity", n)); n++) {
            JsonObject item = new JsonObject();
            item.addProperty("quantity", Integer.parseInt(r.params.get(itemKey("quantity", n))));
            item.addProperty("price", r.params.get(itemKey("price", n)));
            item.addProperty("note", r.params.getOrDefault(itemKey("note", n), ""));
            item.addProperty("tax_rate", r.params.getOrDefault(itemKey("tax_rate", n), "0"));
            items.add(item);
        }
        p.add("items", items);
        p.add("reversals", new JsonArray());
        p.add("refunds", new JsonArray());
        JsonObject signature = new JsonObject();
        signature.add("url", com.google.gson.JsonNull.INSTANCE);
        p.add("signature", signature);
        p.addProperty("guwid", "C" + Long.toString(id, 36).toUpperCase() + UUID.randomUUID().toString().substring(0, 8).toUpperCase());

        boolean card = type.equals("CARD_PAYMENT") || type.equals("SEPA_PAYMENT");
        boolean cardData = param(r, "card_data][data_value") != null || param(r, "cnp_entry_mode") != null;
        if (card && cardData) {
            p.addProperty("card_type", cardType(param(r, "cnp_application_id")));
            if (amount < merchant.get("min_amount").getAsLong() || amount > merchant.get("max_amount").getAsLong()) {
                p.addProperty("state", "rejected");
                p.addProperty("error_code", 5);
                p.addProperty("technical_message", "Do not honour: amount outside the merchant's limits");
                p.addProperty("emvicc_data", "8A023035");
                payments.add(p);
                return p;
            }
            String authorizationCode = String.format("%06d", id % 1000000);
            p.addProperty("authorization_code", authorizationCode);
            p.addProperty("cnp_authorization_number", authorizationCode);
            p.addProperty("cnp_issuer_response_code", "00");
            p.addProperty("state", "1".equals(param(r, "authorize")) ? "authorized" : "approved");
            p.addProperty("expects_tc", true);
            // issuer answer: response code "00" (8A) and issuer authentication data (91) over the card's cryptogram
            String arpc = hex(sha256(str(p, "guwid") + r.params.getOrDefault("payment[cnp_raw_data]", ""))).substring(0, 16);
            p.addProperty("emvicc_data", "8A023030" + "910A" + arpc + "3030");
        } else {
            p.addProperty("state", "approved");
        }
        p.addProperty("reversible", true);
        p.addProperty("refundable", !"authorized".equals(str(p, "state")));
        p.addProperty("capturable", "authorized".equals(str(p, "state")));
        payments.add(p);
        return p;
    }

    private static String itemKey(String field, int n) {
        String key = "payment[items][][" + field + "]";
        return n == 0 ? key : key + "#" + n;
    }

    private static String cardType(String aid) {
        if (aid == null) return "unknown";
        if (aid.startsWith("A000000003")) return "visa";
        if (aid.startsWith("A000000004")) return "mastercard";
        return "unknown";
    }

    /** Completion (PUT payments/{id}.json): stores the transaction certificate and signature; answers the transaction. */
    private JsonObject complete(Req r, JsonObject p) {
        if (!isOneOf(p, "approved", "authorized")) throw fail(422, "not_completable", "payment is " + str(p, "state"));
        String certificate = r.params.get("payment[cnp_transaction_certificate]");
        if (certificate != null) p.addProperty("cnp_transaction_certificate", certificate);
        p.addProperty("expects_tc", !"0".equals(r.params.get("payment[expects_tc]")));
        byte[] signature = r.files.get("payment[signature]");
        if (signature != null) {
            signatures.put("signature-" + str(p, "unique_id") + ".png", signature);
            p.getAsJsonObject("signature").addProperty("url", r.base + "/files/signature-" + str(p, "unique_id") + ".png");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", str(p, "unique_id"));
        t.addProperty("state", str(p, "state"));
        t.addProperty("status", str(p, "state"));
        t.addProperty("amount", Long.parseLong(str(p, "amount")));
        t.addProperty("currency", str(p, "currency"));
        if (p.has("cnp_transaction_certificate")) t.addProperty("cnp_transaction_certificate", str(p, "cnp_transaction_certificate"));
        return t;
    }

    private JsonObject capture(JsonObject p) {
        if (!isOneOf(p, "authorized")) throw fail(422, "not_capturable", "only authorized payments are captured; this one is " + str(p, "state"));
        p.addProperty("state", "approved");
        p.addProperty("capturable", false);
        p.addProperty("refundable", true);
        return p;
    }

    /** A reversal undoes an approved or authorized payment in full, until reversible_until_utc. */
    private JsonObject reverse(Req r, JsonObject p) {
        if (!isOneOf(p, "approved", "authorized")) throw rejected("The payment is " + str(p, "state") + " and cannot be reversed.");
        if (Instant.now().getEpochSecond() > p.get("reversible_until_utc").getAsLong()) throw rejected("The reversal period is over.");
        p.getAsJsonArray("reversals").add(movement(p, r.params.getOrDefault("reason", "")));
        p.addProperty("state", "reversed");
        p.addProperty("reversible", false);
        p.addProperty("refundable", false);
        p.addProperty("capturable", false);
        return p;
    }

    /** A refund pays back an approved (captured) payment in full, once. */
    private JsonObject refund(JsonObject p) {
        if (!isOneOf(p, "approved")) throw rejected("The payment is " + str(p, "state") + " and cannot be refunded.");
        p.getAsJsonArray("refunds").add(movement(p, "refund"));
        p.addProperty("state", "refunded");
        p.addProperty("reversible", false);
        p.addProperty("refundable", false);
        return p;
    }

    private static JsonObject movement(JsonObject p, String note) {
        JsonObject m = new JsonObject();
        m.addProperty("note", note);
        m.addProperty("created_at", Instant.now().getEpochSecond());
        m.addProperty("triggered_by", "merchant");
        m.addProperty("amount", Long.parseLong(str(p, "amount")));
        return m;
    }

    private JsonObject receipt(JsonObject p, String field, String to) {
        if (to == null || to.isEmpty()) throw fail(422, field + "_missing", field + " is required");
        JsonObject o = new JsonObject();
        o.addProperty("payment", str(p, "unique_id"));
        o.addProperty(field, to);
        o.addProperty("at", Instant.now().getEpochSecond());
        receipts.add(o);
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return ok;
    }

    /** The user's payments, newest first, filtered by state, time, since_id and a query over the texts; paged. */
    private JsonArray list(Req r, JsonObject user, String query) {
        List<JsonObject> matching = new ArrayList<>();
        String state = r.params.get("state");
        Long since = longParam(r, "since_timestamp"), until = longParam(r, "until_timestamp"), sinceId = longParam(r, "since_id");
        for (JsonObject p : payments) {
            if (p.get("user_id").getAsInt() != user.get("id").getAsInt()) continue;
            long created = p.get("created_at_utc").getAsLong();
            if (state != null && !state.equalsIgnoreCase(str(p, "state"))) continue;
            if (since != null && created < since || until != null && created > until) continue;
            if (sinceId != null && p.get("id").getAsLong() <= sinceId) continue;
            if (query != null && !matches(p, query)) continue;
            matching.add(p);
        }
        boolean ascending = "asc".equalsIgnoreCase(r.params.get("order"));
        matching.sort((a, b) -> ascending ? Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong())
                : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        int perPage = r.params.containsKey("per_page") ? Integer.parseInt(r.params.get("per_page")) : 20;
        int page = r.params.containsKey("page") ? Math.max(Integer.parseInt(r.params.get("page")), 1) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(matching.size(), page * perPage); i++) out.add(matching.get(i));
        return out;
    }

    private static boolean matches(JsonObject p, String query) {
        String q = query.toLowerCase();
        for (String key : new String[]{"unique_id", "tx_number", "guwid", "usage", "card_holder_first_name", "card_holder_last_name", "authorization_code"}) {
            if (p.has(key) && str(p, key).toLowerCase().contains(q)) return true;
        }
        for (JsonElement item : p.getAsJsonArray("items")) {
            if (str(item.getAsJsonObject(), "note").toLowerCase().contains(q)) return true;
        }
        return false;
    }

    private static Long longParam(Req r, String name) {
        String v = r.params.get(name);
        try {
            return v == null || v.isEmpty() ? null : Long.valueOf(v);
        } catch (NumberFormatException e) {
            throw fail(422, name + "_invalid", name + " is not a number");
        }
    }

    /**
     * Count and sum per group (day, month, year or the whole range, by "group") and type: purchase for approved
     * payments, reversal and refund for those movements; "only" limits the types, "subgroup" splits by card type.
     */
    private JsonObject totals(Req r, JsonObject user) {
        String from = r.params.get("start_date"), to = r.params.get("end_date");
        String group = r.params.getOrDefault("group", "day");
        boolean subgroup = "true".equals(r.params.get("subgroup"));
        List<String> only = r.params.containsKey("only") ? List.of(r.params.get("only").split(",")) : null;
        Map<String, long[]> sums = new LinkedHashMap<>();
        for (JsonObject p : payments) {
            if (p.get("user_id").getAsInt() != user.get("id").getAsInt()) continue;
            String day = DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(p.get("created_at_utc").getAsLong()));
            if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) continue;
            String g = group.equals("month") ? day.substring(0, 7) : group.equals("year") ? day.substring(0, 4) : group.equals("day") ? day : "all";
            String sub = subgroup ? (p.has("card_type") ? str(p, "card_type") : str(p, "transaction_type").toLowerCase()) : "";
            long amount = Long.parseLong(str(p, "amount"));
            if (!isOneOf(p, "rejected", "pending")) add(sums, only, g, sub, "purchase", amount);
            if (p.getAsJsonArray("reversals").size() > 0) add(sums, only, g, sub, "reversal", amount);
            if (p.getAsJsonArray("refunds").size() > 0) add(sums, only, g, sub, "refund", amount);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, long[]> e : sums.entrySet()) {
            String[] k = e.getKey().split("\u0000", -1);
            JsonObject o = new JsonObject();
            o.addProperty("group", k[0]);
            if (subgroup) o.addProperty("subgroup", k[1]);
            o.addProperty("type", k[2]);
            o.addProperty("count", e.getValue()[0]);
            o.addProperty("sum", e.getValue()[1]);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("total_sums", list);
        return out;
    }

    private static void add(Map<String, long[]> sums, List<String> only, String group, String sub, String type, long amount) {
        if (only != null && !only.contains(type)) return;
        long[] s = sums.computeIfAbsent(group + "\u0000" + sub + "\u0000" + type, k -> new long[2]);
        s[0]++;
        s[1] += amount;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isOneOf(JsonObject p, String... states) {
        for (String s : states) if (s.equals(str(p, "state"))) return true;
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
