// Stand-in for the ticketing backend: its state (users, api keys, events, participants, purchases, sync feed) and rules.
package stubs.events;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.Predicate;

final class Store {
    static final String API = "com.amiando.api.rest.";
    static final String INVALID_PASSWORD = API + "InvalidPassword", INVALID_API_KEY = API + "InvalidApiKey",
            NOT_FOUND = API + "ObjectNotFound", NOT_AUTHORIZED = API + "NotAuthorized", MISSING = API + "MissingParam.",
            INTERNAL = API + "InternalServerException", BAD_REQUEST = API + "BadRequest",
            VALIDATION_FAILED = "com.amiando.purchase.ValidationFailed",
            NOT_ENOUGH_TICKETS = "com.amiando.Purchase.NotEnoughTicketsAvailable",
            PAYMENT_NOT_ALLOWED = "com.amiando.payment.MethodNotAllowed",
            RESERVATION_EXPIRED = "com.amiando.purchase.ReservationExpired";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String FREE = "PAYMENT_TYPE_FREE", INVOICE = "PAYMENT_TYPE_ONLOCATION_INVOICE";
    private static final Set<String> INTERNAL_FIELDS = new HashSet<>(Arrays.asList(
            "quota", "maps", "secret", "ticketShop", "paymentTypes", "mPos", "startsInDays", "durationDays", "owner"));

    /** An HTTP error with an XingExceptionBodyResponse body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String type;
        final JsonArray errors = new JsonArray();

        ApiError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }

        ApiError item(String type, String id, String message, Long ticketId) {
            JsonObject e = new JsonObject();
            e.addProperty("type", type);
            e.addProperty("id", id);
            e.addProperty("message", message);
            e.addProperty("ticketId", ticketId);
            errors.add(e);
            return this;
        }
    }

    static final class Key {
        long id;
        String key, name;
        Long userId;
        final Set<Long> events = new HashSet<>();
        boolean registered;
    }

    static final class Purchase {
        long id, eventId, expiresAt;
        String state = "RESERVED", applicationData;
        final List<long[]> lines = new ArrayList<>(); // categoryId, count, unit price
        Map<Long, String> buyer;
        final Map<Long, Map<Long, String>> tickets = new TreeMap<>();
        final List<String> mails = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    final Map<Long, JsonObject> users = new LinkedHashMap<>(), events = new LinkedHashMap<>(),
            categories = new LinkedHashMap<>(), productDefinitions = new LinkedHashMap<>(),
            options = new LinkedHashMap<>(), fields = new LinkedHashMap<>(), participants = new TreeMap<>();
    final Map<String, Key> keys = new LinkedHashMap<>();
    final Map<Long, Purchase> purchases = new LinkedHashMap<>();
    final Map<Long, String> paymentTokens = new LinkedHashMap<>();
    final List<JsonObject> feed = new ArrayList<>();
    private long nextKeyId = 9001, nextParticipantId, nextTicketId, nextPaymentId;

    Store(Path data) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : root.getAsJsonArray("users")) users.put(id(u.getAsJsonObject()), u.getAsJsonObject());
        LocalDate today = LocalDate.now();
        for (JsonElement el : root.getAsJsonArray("events")) {
            JsonObject e = el.getAsJsonObject();
            long eventId = id(e);
            events.put(eventId, e);
            LocalDate start = today.plusDays(e.get("startsInDays").getAsLong());
            e.addProperty("selectedDate", DATE.format(LocalDateTime.of(start, LocalTime.of(9, 0))));
            e.addProperty("selectedEndDate", DATE.format(LocalDateTime.of(start.plusDays(e.get("durationDays").getAsLong()), LocalTime.of(18, 0))));
            if (!e.has("timezone")) e.addProperty("timezone", TimeZone.getDefault().getID());
            for (JsonElement c : e.getAsJsonArray("ticketCategories")) {
                c.getAsJsonObject().addProperty("eventId", eventId);
                categories.put(id(c.getAsJsonObject()), c.getAsJsonObject());
            }
            for (JsonElement p : e.getAsJsonArray("productDefinitions")) {
                JsonObject pd = p.getAsJsonObject();
                pd.addProperty("eventId", eventId);
                productDefinitions.put(id(pd), pd);
                for (JsonElement o : pd.getAsJsonArray("options")) {
                    o.getAsJsonObject().addProperty("productDefinitionId", id(pd));
                    options.put(o.getAsJsonObject().get("_id").getAsLong(), o.getAsJsonObject());
                }
            }
            for (JsonElement f : e.getAsJsonArray("userData")) {
                f.getAsJsonObject().addProperty("eventId", eventId);
                fields.put(f.getAsJsonObject().get("fieldId").getAsLong(), f.getAsJsonObject());
            }
        }
        for (JsonElement el : root.getAsJsonArray("participants")) {
            JsonObject p = el.getAsJsonObject();
            long pid = id(p);
            participants.put(pid, p);
            nextParticipantId = Math.max(nextParticipantId, pid + 1);
            nextPaymentId = Math.max(nextPaymentId, p.get("paymentId").getAsLong() + 1);
            for (JsonElement t : p.getAsJsonArray("tickets")) nextTicketId = Math.max(nextTicketId, id(t.getAsJsonObject()) + 1);
            complete(p);
        }
    }

    // ---------------------------------------------------------------- helpers

    static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String now() {
        return DATE.format(LocalDateTime.now());
    }

    static ApiError error(int status, String type, String message) {
        return new ApiError(status, type, message).item(type, null, message, null);
    }

    static ApiError notFound(String what) {
        return error(404, NOT_FOUND, what + " not found");
    }

    String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** A copy for the wire, without the fields only the server uses. */
    static JsonObject out(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (INTERNAL_FIELDS.contains(e.getKey())) continue;
            JsonElement v = e.getValue();
            if (v.isJsonObject()) v = out(v.getAsJsonObject());
            else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : v.getAsJsonArray()) a.add(x.isJsonObject() ? out(x.getAsJsonObject()) : x);
                v = a;
            }
            c.add(e.getKey(), v);
        }
        return c;
    }

    final List<Map<String, String>> feedback = new ArrayList<>();

    /** Keeps a feedback form as it was posted. */
    synchronized JsonObject feedback(Map<String, String> form) {
        feedback.add(new LinkedHashMap<>(form));
        return ok();
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    JsonObject event(long eventId) {
        JsonObject e = events.get(eventId);
        if (e == null) throw notFound("event " + eventId);
        return e;
    }

    JsonObject participant(long id) {
        JsonObject p = participants.get(id);
        if (p == null) throw notFound("participant " + id);
        return p;
    }

    void change(String objectType, String operation, long objectId, long eventId) {
        JsonObject c = new JsonObject();
        c.addProperty("id", feed.size() + 1);
        c.addProperty("path", "/api/" + objectType + "/" + objectId);
        c.addProperty("objectType", objectType);
        c.addProperty("operation", operation);
        c.addProperty("objectId", objectId);
        c.addProperty("eventId", eventId);
        feed.add(c);
    }

    // ---------------------------------------------------------------- keys, users, permissions

    JsonObject createKey(String name) {
        Key k = new Key();
        k.id = nextKeyId++;
        k.key = token();
        k.name = name;
        keys.put(k.key, k);
        JsonObject key = new JsonObject();
        key.addProperty("id", k.id);
        key.addProperty("key", k.key);
        key.addProperty("name", name);
        key.addProperty("identifier", "key-" + k.id);
        key.addProperty("enabled", true);
        key.addProperty("syncId", feed.size() + 1); // a new key follows changes from now on
        JsonObject o = ok();
        o.addProperty("id", k.id);
        o.add("apiKey", key);
        return o;
    }

    Key key(String apikey) {
        if (apikey == null || apikey.isEmpty()) throw error(401, MISSING + "apikey", "apikey is missing");
        Key k = keys.get(apikey);
        if (k == null) throw error(401, INVALID_API_KEY, "api key is not valid");
        return k;
    }

    boolean mayAccess(Key k, long eventId) {
        if (k.events.contains(eventId)) return true;
        JsonObject user = k.userId == null ? null : users.get(k.userId);
        if (user == null) return false;
        for (JsonElement e : user.getAsJsonArray("events")) if (e.getAsLong() == eventId) return true;
        return false;
    }

    JsonObject access(Key k, long eventId) {
        JsonObject e = event(eventId);
        if (!mayAccess(k, eventId)) throw error(403, NOT_AUTHORIZED, "api key has no permission for event " + eventId);
        return e;
    }

    JsonObject findUser(Key k, String username) {
        JsonArray ids = new JsonArray();
        for (JsonObject u : users.values())
            if (username != null && username.trim().equalsIgnoreCase(str(u, "username"))) ids.add(String.valueOf(id(u)));
        if (ids.size() == 0) throw notFound("user " + username);
        JsonObject o = ok();
        o.add("ids", ids);
        return o;
    }

    JsonObject requestPermission(Key k, long userId, String password) {
        JsonObject u = users.get(userId);
        if (u == null) throw notFound("user " + userId);
        if (password == null || password.isEmpty()) throw error(400, MISSING + "password", "password is missing");
        if (!password.equals(str(u, "password"))) throw error(401, INVALID_PASSWORD, "password is not valid");
        k.userId = userId;
        return ok();
    }

    JsonObject scanLogin(Key k, String code) {
        if (code == null || code.isEmpty()) throw error(400, MISSING + "password", "password is missing");
        // a typed code comes back grouped in fours with dashes by the app, so grouping does not count
        String typed = code.replaceAll("[\\s-]", "");
        for (JsonObject u : users.values()) {
            String own = str(u, "loginCode");
            if (own != null && typed.equals(own.replaceAll("[\\s-]", ""))) {
                k.userId = id(u);
                JsonObject o = ok();
                o.addProperty("userId", String.valueOf(id(u)));
                o.addProperty("userName", str(u, "username"));
                return o;
            }
        }
        throw error(401, INVALID_PASSWORD, "login code is not valid");
    }

    JsonObject userOf(Key k, long userId) {
        JsonObject u = users.get(userId);
        if (u == null) throw notFound("user " + userId);
        if (k.userId == null || k.userId != userId) throw error(403, NOT_AUTHORIZED, "api key is not permitted for user " + userId);
        return u;
    }

    JsonObject grantPermission(Key k, long eventId, String keyId) {
        access(k, eventId);
        if (keyId == null) throw error(400, MISSING + "apiKeyIdToGrantPermissionTo", "apiKeyIdToGrantPermissionTo is missing");
        for (Key other : keys.values()) {
            if (String.valueOf(other.id).equals(keyId.trim())) {
                other.events.add(eventId);
                return ok();
            }
        }
        throw notFound("api key " + keyId);
    }

    // ---------------------------------------------------------------- events and their parts

    JsonObject eventOut(JsonObject e) {
        JsonObject o = out(e);
        long eventId = id(e);
        JsonArray cats = new JsonArray();
        for (JsonElement c : e.getAsJsonArray("ticketCategories")) cats.add(categoryOut(c.getAsJsonObject()));
        o.add("ticketCategories", cats);
        o.addProperty("participantsCount", count(p -> p.get("eventId").getAsLong() == eventId));
        o.addProperty("hostId", e.get("owner").getAsLong());
        return o;
    }

    JsonObject userEventSelection(Key k, long userId, String important) {
        JsonObject u = userOf(k, userId);
        Set<String> chosen = new HashSet<>(Arrays.asList(important == null ? new String[0] : important.split(",")));
        JsonArray past = new JsonArray(), current = new JsonArray(), future = new JsonArray();
        String now = now();
        List<JsonElement> ordered = new ArrayList<>();
        for (JsonElement id : u.getAsJsonArray("events")) if (chosen.contains(id.getAsString())) ordered.add(id);
        for (JsonElement id : u.getAsJsonArray("events")) if (!chosen.contains(id.getAsString())) ordered.add(id);
        for (JsonElement id : ordered) {
            JsonObject e = events.get(id.getAsLong());
            if (e == null) continue;
            if (str(e, "selectedDate").compareTo(now) > 0) future.add(eventOut(e));
            else if (str(e, "selectedEndDate").compareTo(now) < 0) past.add(eventOut(e));
            else current.add(eventOut(e));
        }
        JsonObject sel = new JsonObject();
        sel.add("current", current);
        sel.add("future", future);
        sel.add("past", past);
        JsonObject o = ok();
        o.add("events", sel);
        return o;
    }

    int count(Predicate<JsonObject> test) {
        int n = 0;
        for (JsonObject p : participants.values()) if (test.test(p)) n++;
        return n;
    }

    int sold(long categoryId) {
        int n = 0;
        for (JsonObject p : participants.values()) {
            if (p.has("cancelled")) continue;
            for (JsonElement t : p.getAsJsonArray("tickets"))
                if (t.getAsJsonObject().get("ticketCategoryId").getAsLong() == categoryId) n++;
        }
        return n;
    }

    int reserved(long categoryId) {
        int n = 0;
        long now = System.currentTimeMillis();
        for (Purchase p : purchases.values())
            if ("RESERVED".equals(p.state) && p.expiresAt > now)
                for (long[] l : p.lines) if (l[0] == categoryId) n += l[1];
        return n;
    }

    JsonObject categoryOut(JsonObject c) {
        JsonObject o = out(c);
        long id = id(c);
        int sold = sold(id), reserved = reserved(id);
        o.addProperty("sold", sold);
        o.addProperty("reservedCount", reserved);
        o.addProperty("available", Math.max(0, c.get("quota").getAsInt() - sold)); // the app takes reservedCount off
        return o;
    }

    JsonObject category(Key k, long id) {
        JsonObject c = categories.get(id);
        if (c == null) throw notFound("ticket category " + id);
        access(k, c.get("eventId").getAsLong());
        return c;
    }

    JsonObject productDefinition(Key k, long id) {
        JsonObject pd = productDefinitions.get(id);
        if (pd == null) throw notFound("product definition " + id);
        access(k, pd.get("eventId").getAsLong());
        return pd;
    }

    JsonObject ticketShop(JsonObject e) {
        JsonObject shop = out(e.getAsJsonObject("ticketShop"));
        long eventId = id(e);
        int sold = 0, checked = 0, income = 0, max = 0;
        for (JsonElement c : e.getAsJsonArray("ticketCategories")) max += c.getAsJsonObject().get("quota").getAsInt();
        for (JsonObject p : participants.values()) {
            if (p.get("eventId").getAsLong() != eventId || p.has("cancelled")) continue;
            for (JsonElement t : p.getAsJsonArray("tickets")) {
                sold++;
                if (t.getAsJsonObject().get("checked").getAsBoolean()) checked++;
                if (p.has("paidDate")) income += t.getAsJsonObject().get("originalPrice").getAsInt();
            }
        }
        String closeDate = str(shop, "closeDate");
        shop.addProperty("id", eventId);
        shop.addProperty("closed", shop.get("closed").getAsBoolean() || (closeDate != null && closeDate.compareTo(now()) < 0));
        shop.addProperty("numTicketsSold", sold);
        shop.addProperty("numTicketsChecked", checked);
        shop.addProperty("totalIncome", income);
        shop.addProperty("maxPossibleNumberOfParticipants", max);
        shop.remove("reservationSeconds");
        return shop;
    }

    JsonObject paymentTypes(JsonObject e) {
        JsonArray types = new JsonArray(), available = new JsonArray();
        for (JsonElement t : e.getAsJsonArray("paymentTypes")) {
            types.add(t);
            if (t.getAsJsonObject().get("active").getAsBoolean()) available.add(t.getAsJsonObject().get("type"));
        }
        JsonObject results = new JsonObject();
        results.add("paymentTypes", types);
        results.add("availablePaymentTypes", available);
        JsonObject o = ok();
        o.add("results", results);
        return o;
    }

    JsonObject mposLogin(JsonObject e) {
        JsonObject m = e.getAsJsonObject("mPos");
        if (m == null) throw error(403, NOT_AUTHORIZED, "no mPOS account for event " + id(e));
        JsonObject o = ok();
        o.add("mPosUser", m.get("user"));
        o.add("mPosPassword", m.get("password"));
        return o;
    }

    // ---------------------------------------------------------------- participants

    /** Fills the fields the server derives: ticket owner data, product and user data names, status. */
    void complete(JsonObject p) {
        if (!p.has("secret")) p.addProperty("secret", token());
        p.addProperty("status", p.has("cancelled") ? "CANCELLED" : "ACTIVE");
        p.addProperty("paymentStatus", p.has("paidDate") ? "PAID" : "NEW");
        if (!p.has("displayIdentifier")) p.add("displayIdentifier", p.get("identifier"));
        JsonArray tickets = p.getAsJsonArray("tickets");
        List<String> names = new ArrayList<>();
        int n = 0;
        for (JsonElement el : tickets) {
            JsonObject t = el.getAsJsonObject();
            JsonObject c = categories.get(t.get("ticketCategoryId").getAsLong());
            names.add(str(c, "name"));
            for (String f : new String[]{"paymentId", "firstName", "lastName", "email"}) t.add(f, p.get(f));
            t.addProperty("participantId", id(p));
            if (!t.has("identifier")) t.addProperty("identifier", tickets.size() == 1 ? str(p, "identifier") : str(p, "identifier") + "-" + (++n));
            if (!t.has("displayIdentifier")) t.add("displayIdentifier", t.get("identifier"));
            if (!t.has("checked")) t.addProperty("checked", false);
            if (!t.has("originalPrice")) t.add("originalPrice", c.get("price"));
            t.add("ticketType", c.get("name"));
            t.add("cancelled", p.get("cancelled"));
        }
        p.addProperty("category", String.join(", ", names));
        if (!p.has("products")) p.add("products", new JsonArray());
        for (JsonElement el : p.getAsJsonArray("products")) {
            JsonObject pr = el.getAsJsonObject();
            JsonObject option = options.get(pr.get("productDefinitionOptionId").getAsLong());
            JsonObject pd = productDefinitions.get(option.get("productDefinitionId").getAsLong());
            pr.add("productDefinitionId", option.get("productDefinitionId"));
            pr.add("productDefinitionName", pd.get("title"));
            pr.add("productDefinitonOptionName", option.get("productDefinitionOptionName"));
            pr.add("type", pd.get("type"));
            if (!pr.has("checked")) pr.addProperty("checked", false);
        }
        for (String list : new String[]{"userData", "buyerUserData"}) {
            if (!p.has(list)) p.add(list, new JsonArray());
            for (JsonElement el : p.getAsJsonArray(list)) {
                JsonObject ud = el.getAsJsonObject();
                JsonObject def = fields.get(ud.get("fieldId").getAsLong());
                for (String f : new String[]{"title", "type", "required", "level", "orderNumber"}) ud.add(f, def.get(f));
            }
        }
    }

    JsonObject participantOut(JsonObject p, String base) {
        JsonObject o = out(p);
        String q = "participant=" + id(p) + "&t=" + str(p, "secret");
        o.addProperty("ticketLink", base + "/files/ticket.pdf?" + q);
        o.addProperty("badgeLink", base + "/files/badge.pdf?" + q);
        o.addProperty("badgePngLink", base + "/files/badge.png?" + q);
        o.addProperty("invoiceLink", base + "/files/invoice.pdf?payment=" + p.get("paymentId").getAsLong() + "&t=" + paymentToken(p.get("paymentId").getAsLong()));
        o.addProperty("editUrl", base + "/participant/edit?" + q);
        return o;
    }

    String paymentToken(long paymentId) {
        return paymentTokens.computeIfAbsent(paymentId, x -> token());
    }

    JsonObject participants(Key k, long eventId, int page, int pageSize, String ids, boolean full, String base) {
        access(k, eventId);
        Set<Long> filter = null;
        if (ids != null && !ids.isEmpty()) {
            filter = new HashSet<>();
            for (String s : ids.split(",")) if (!s.trim().isEmpty()) filter.add(Long.parseLong(s.trim()));
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : participants.values())
            if (p.get("eventId").getAsLong() == eventId && (filter == null || filter.contains(id(p)))) all.add(p);
        JsonObject o = ok();
        JsonArray list = new JsonArray();
        if (!full) {
            for (JsonObject p : all) list.add(id(p));
            o.add("participants", list);
            return o;
        }
        pageSize = Math.max(1, Math.min(pageSize, 500));
        for (int i = page * pageSize; i >= 0 && i < all.size() && i < (page + 1) * pageSize; i++) list.add(participantOut(all.get(i), base));
        o.add("participants", list);
        o.addProperty("currentPage", page);
        o.addProperty("lastPage", Math.max(0, (all.size() + pageSize - 1) / pageSize - 1));
        o.addProperty("totalResults", all.size());
        return o;
    }

    static Date parseDate(String s) {
        if (s != null) {
            for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy hh:mm a"}) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat(f);
                    df.setLenient(false);
                    return df.parse(s.trim());
                } catch (ParseException ignored) {
                    // next format
                }
            }
        }
        return new Date();
    }

    /** Check-in (on) or reset (off) of the tickets of the given categories (or ticket ids) and products of the given options. */
    JsonObject check(Key k, JsonObject p, Map<String, String> form, boolean on, Long onlyTicket) {
        access(k, p.get("eventId").getAsLong());
        if (on && p.has("cancelled")) throw error(400, VALIDATION_FAILED, "participant " + id(p) + " is cancelled");
        Set<String> cats = split(form.get("categories")), prods = split(form.get("products"));
        boolean all = onlyTicket == null && cats.isEmpty() && prods.isEmpty();
        String date = DATE.format(parseDate(form.get("checkedDate")).toInstant().atZone(TimeZone.getDefault().toZoneId()));
        int n = 0;
        for (JsonElement el : p.getAsJsonArray("tickets")) {
            JsonObject t = el.getAsJsonObject();
            boolean hit = onlyTicket != null ? id(t) == onlyTicket
                    : all || cats.contains(t.get("ticketCategoryId").getAsString()) || cats.contains(t.get("id").getAsString());
            if (hit) n += mark(t, on, date, form.get("device"));
        }
        for (JsonElement el : p.getAsJsonArray("products")) {
            JsonObject pr = el.getAsJsonObject();
            if (all || prods.contains(pr.get("productDefinitionOptionId").getAsString())) n += mark(pr, on, date, form.get("device"));
        }
        if (n == 0) throw error(400, VALIDATION_FAILED, "nothing of participant " + id(p) + " matches the given categories/products");
        change("participant", "update", id(p), p.get("eventId").getAsLong());
        JsonObject o = ok();
        o.addProperty("changed", n);
        return o;
    }

    private static int mark(JsonObject t, boolean on, String date, String device) {
        t.addProperty("checked", on);
        if (on) {
            t.addProperty("checkedDate", date);
            t.addProperty("checkedDevice", device);
            t.addProperty("lastChecked", date);
        } else {
            t.remove("checkedDate");
            t.remove("checkedDevice");
        }
        return 1;
    }

    static Set<String> split(String s) {
        Set<String> r = new HashSet<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r;
    }

    JsonObject ticketOwner(long ticketId) {
        for (JsonObject p : participants.values())
            for (JsonElement t : p.getAsJsonArray("tickets")) if (id(t.getAsJsonObject()) == ticketId) return p;
        throw notFound("ticket " + ticketId);
    }

    /** Edit of participant fields; numeric keys are user data field ids. */
    JsonObject editParticipant(JsonObject p, Map<String, String> form) {
        for (Map.Entry<String, String> e : form.entrySet()) {
            String name = e.getKey(), v = e.getValue();
            if (Arrays.asList("firstName", "lastName", "company", "title", "email").contains(name)) p.addProperty(name, v);
            else if (name.equals("salutation")) p.addProperty(name, v.matches("\\d+") ? Integer.valueOf(v) : null);
            else if (name.matches("\\d+") && fields.containsKey(Long.parseLong(name))) setUserData(p, fields.get(Long.parseLong(name)), v);
        }
        complete(p);
        change("participant", "update", id(p), p.get("eventId").getAsLong());
        return ok();
    }

    void setUserData(JsonObject p, JsonObject def, String v) {
        JsonArray list = p.getAsJsonArray("PAYMENT".equals(str(def, "level")) ? "buyerUserData" : "userData");
        JsonObject ud = null;
        for (JsonElement el : list) if (el.getAsJsonObject().get("fieldId").equals(def.get("fieldId"))) ud = el.getAsJsonObject();
        if (ud == null) {
            ud = new JsonObject();
            ud.add("fieldId", def.get("fieldId"));
            list.add(ud);
        }
        ud.addProperty("value", v);
        for (JsonElement o : def.getAsJsonArray("options")) {
            if (o.getAsJsonObject().get("userDataOptionKey").getAsString().equals(v)) {
                ud.addProperty("userDataOptionKey", v);
                ud.add("value", o.getAsJsonObject().get("userDataOptionName"));
            }
        }
    }

    JsonObject editBuyerAddress(Key k, long paymentId, Map<String, String> form) {
        List<JsonObject> ps = payment(paymentId);
        access(k, ps.get(0).get("eventId").getAsLong());
        for (JsonObject p : ps) {
            if (!p.has("buyerAddress")) p.add("buyerAddress", new JsonObject());
            for (Map.Entry<String, String> e : form.entrySet())
                if (Arrays.asList("email", "title", "firstName", "lastName", "telephone", "company", "street", "street2", "zipCode",
                        "city", "state", "country", "vatId", "referenceNo").contains(e.getKey()))
                    p.getAsJsonObject("buyerAddress").addProperty(e.getKey(), e.getValue());
            change("participant", "update", id(p), p.get("eventId").getAsLong());
        }
        return ok();
    }

    List<JsonObject> payment(long paymentId) {
        List<JsonObject> ps = new ArrayList<>();
        for (JsonObject p : participants.values()) if (p.get("paymentId").getAsLong() == paymentId) ps.add(p);
        if (ps.isEmpty()) throw notFound("payment " + paymentId);
        return ps;
    }

    // ---------------------------------------------------------------- sync

    JsonObject sync(Key k, int syncId) {
        if (!k.registered) throw error(403, NOT_AUTHORIZED, "api key is not registered for sync");
        JsonArray list = new JsonArray();
        int next = Math.max(syncId, 1);
        for (int i = next - 1; i < feed.size() && list.size() < 100; i++) {
            JsonObject c = feed.get(i);
            if (mayAccess(k, c.get("eventId").getAsLong())) list.add(out(c));
            next = i + 2;
        }
        for (JsonElement c : list) c.getAsJsonObject().remove("eventId");
        JsonObject o = ok();
        o.add("events", list);
        o.addProperty("nextId", next);
        return o;
    }

    // ---------------------------------------------------------------- purchase

    Purchase purchase(Key k, long paymentId, Long eventId) {
        Purchase p = purchases.get(paymentId);
        if (p == null) throw notFound("purchase " + paymentId);
        if (eventId != null && eventId != p.eventId) throw notFound("purchase " + paymentId + " of event " + eventId);
        access(k, p.eventId);
        if ("RESERVED".equals(p.state) && p.expiresAt <= System.currentTimeMillis())
            throw error(410, RESERVATION_EXPIRED, "reservation of purchase " + paymentId + " has expired");
        return p;
    }

    JsonObject reserve(Key k, long eventId, JsonElement body, String applicationData, String base) {
        JsonObject e = access(k, eventId);
        if (ticketShop(e).get("closed").getAsBoolean()) throw error(400, VALIDATION_FAILED, "ticket shop of event " + eventId + " is closed");
        JsonArray tickets = body != null && body.isJsonObject() && body.getAsJsonObject().has("tickets") ? body.getAsJsonObject().getAsJsonArray("tickets") : null;
        Purchase pu = new Purchase();
        if (tickets != null) {
            for (JsonElement el : tickets) {
                JsonObject t = el.getAsJsonObject();
                int count = t.has("count") ? t.get("count").getAsInt() : 0;
                if (count <= 0) continue;
                JsonObject c = t.has("ticketCategoryId") ? categories.get(t.get("ticketCategoryId").getAsLong()) : null;
                if (c == null || c.get("eventId").getAsLong() != eventId) throw notFound("ticket category " + t.get("ticketCategoryId") + " of event " + eventId);
                if (!c.get("active").getAsBoolean()) throw error(400, VALIDATION_FAILED, str(c, "name") + " is not on sale");
                if (count < c.get("minSell").getAsInt() || count > c.get("maxSell").getAsInt())
                    throw error(400, VALIDATION_FAILED, str(c, "name") + ": between " + c.get("minSell") + " and " + c.get("maxSell") + " tickets per order");
                int left = categoryOut(c).get("available").getAsInt() - reserved(id(c));
                if (left < count)
                    throw new ApiError(400, NOT_ENOUGH_TICKETS, "not enough tickets available").item(NOT_ENOUGH_TICKETS, String.valueOf(id(c)), "only " + left + " of " + str(c, "name") + " left", null);
                int price = c.get("priceEditable").getAsBoolean() && t.has("price") ? Math.max(0, t.get("price").getAsInt()) : c.get("price").getAsInt();
                pu.lines.add(new long[]{id(c), count, price});
            }
        }
        if (pu.lines.isEmpty()) throw error(400, MISSING + "tickets", "no tickets given");
        pu.id = nextPaymentId++;
        pu.eventId = eventId;
        pu.applicationData = applicationData;
        pu.expiresAt = System.currentTimeMillis() + e.getAsJsonObject("ticketShop").get("reservationSeconds").getAsLong() * 1000;
        purchases.put(pu.id, pu);
        for (long[] l : pu.lines) change("ticketCategory", "update", l[0], eventId);
        return purchaseResponse(pu, step(pu, "buyerData", base));
    }

    JsonObject purchaseResponse(Purchase pu, JsonObject nextStep) {
        JsonObject o = ok();
        o.addProperty("paymentId", pu.id);
        o.add("summary", summary(pu.id));
        o.add("nextStep", nextStep);
        if ("RESERVED".equals(pu.state)) o.addProperty("timeout", Math.max(0, (pu.expiresAt - System.currentTimeMillis()) / 1000));
        return o;
    }

    JsonObject step(Purchase pu, String type, String base) {
        JsonObject s = new JsonObject(), content = new JsonObject();
        s.addProperty("type", type);
        String uri = base + "/v2/purchase/" + pu.id + "/";
        switch (type) {
            case "buyerData":
                content.add("userData", formFields(pu.eventId, "PAYMENT", pu.buyer));
                s.addProperty("method", "PUT");
                uri += "validateBuyerData?eventId=" + pu.eventId;
                break;
            case "ticketData": {
                JsonArray ts = new JsonArray();
                long n = 0;
                for (long[] l : pu.lines) {
                    for (int i = 0; i < l[1]; i++) {
                        JsonObject td = new JsonObject();
                        td.addProperty("id", ++n);
                        td.add("name", categories.get(l[0]).get("name"));
                        td.add("userData", formFields(pu.eventId, "TICKET", pu.tickets.get(n)));
                        ts.add(td);
                    }
                }
                content.add("tickets", ts);
                s.addProperty("method", "PUT");
                uri += "validateTicketData?eventId=" + pu.eventId;
                break;
            }
            case "paymentData": {
                JsonArray types = new JsonArray();
                for (JsonElement t : event(pu.eventId).getAsJsonArray("paymentTypes"))
                    if (t.getAsJsonObject().get("active").getAsBoolean()) types.add(t);
                content.add("paymentTypes", types);
                s.addProperty("method", "PUT");
                uri += "finalizePayment?eventId=" + pu.eventId;
                break;
            }
            default: { // success
                String q = "payment=" + pu.id + "&t=" + paymentToken(pu.id);
                content.addProperty("ticketLink", base + "/files/ticket.pdf?" + q);
                content.addProperty("badgeLink", base + "/files/badge.pdf?" + q);
                content.addProperty("invoiceLink", base + "/files/invoice.pdf?" + q);
                JsonArray pngs = new JsonArray();
                for (JsonObject p : payment(pu.id)) pngs.add(base + "/files/badge.png?participant=" + id(p) + "&t=" + str(p, "secret"));
                content.add("badgePngLinks", pngs);
                content.add("userData", formFields(pu.eventId, "PAYMENT", pu.buyer));
                s.addProperty("method", "PUT");
                uri += "sendTicketMail?eventId=" + pu.eventId;
            }
        }
        s.addProperty("uri", uri);
        s.add("content", content);
        return s;
    }

    /** The event's user data fields of one level, as purchase form fields. */
    JsonArray formFields(long eventId, String level, Map<Long, String> values) {
        JsonArray r = new JsonArray();
        for (JsonElement el : event(eventId).getAsJsonArray("userData")) {
            JsonObject def = el.getAsJsonObject();
            if (!level.equals(str(def, "level"))) continue;
            JsonObject f = new JsonObject();
            f.addProperty("id", formId(def));
            f.addProperty("type", formType(str(def, "type")));
            f.add("title", def.get("title"));
            f.add("required", def.get("required"));
            f.addProperty("value", values == null ? "" : values.getOrDefault(def.get("fieldId").getAsLong(), ""));
            JsonArray opts = new JsonArray();
            for (JsonElement o : def.getAsJsonArray("options")) {
                JsonObject opt = new JsonObject();
                opt.add("key", o.getAsJsonObject().get("userDataOptionKey"));
                opt.add("value", o.getAsJsonObject().get("userDataOptionName"));
                opts.add(opt);
            }
            f.add("options", opts);
            r.add(f);
        }
        return r;
    }

    /** A field that maps to a standard address field goes by that name in purchase forms ("email"), any other by its number. */
    static String formId(JsonObject def) {
        return def.has("maps") ? str(def, "maps") : def.get("fieldId").getAsString();
    }

    static String formType(String type) {
        switch (type) {
            case "dropdown": case "country": return "DROPDOWN";
            case "radio": case "gender": return "RADIO";
            case "checkbox": return "CHECKBOX";
            case "textarea": return "TEXTAREA";
            case "date": case "birthday": return "DATE";
            case "datetime": return "DATETIME";
            case "separator": return "LINE";
            case "grouping": return "LABEL";
            default: return "TEXTBOX";
        }
    }

    /** Checks submitted form fields against the event's definitions of that level; adds one error item per bad field. */
    Map<Long, String> validate(long eventId, String level, JsonArray submitted, Long ticketId, ApiError errors) {
        Map<String, String> given = new LinkedHashMap<>();
        collect(submitted, given);
        Map<Long, String> values = new LinkedHashMap<>();
        for (JsonElement el : event(eventId).getAsJsonArray("userData")) {
            JsonObject def = el.getAsJsonObject();
            if (!level.equals(str(def, "level"))) continue;
            String id = formId(def), v = given.getOrDefault(id, "").trim(), type = str(def, "type");
            String problem = null;
            if (v.isEmpty()) {
                if (def.get("required").getAsBoolean()) problem = str(def, "title") + " is required";
            } else if ("email".equals(type) && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                problem = str(def, "title") + " is not a valid e-mail address";
            } else if (def.getAsJsonArray("options").size() > 0 && !"checkbox".equals(type)) {
                boolean known = false;
                for (JsonElement o : def.getAsJsonArray("options")) known |= o.getAsJsonObject().get("userDataOptionKey").getAsString().equals(v);
                if (!known) problem = str(def, "title") + ": unknown option " + v;
            }
            if (problem != null) errors.item(VALIDATION_FAILED, id, problem, ticketId);
            else if (!v.isEmpty()) values.put(def.get("fieldId").getAsLong(), v);
        }
        return values;
    }

    private static void collect(JsonArray fields, Map<String, String> into) {
        if (fields == null) return;
        for (JsonElement el : fields) {
            JsonObject f = el.getAsJsonObject();
            if (f.has("id") && f.has("value") && !f.get("value").isJsonNull()) into.put(f.get("id").getAsString(), f.get("value").getAsString());
            if (f.has("fields") && f.get("fields").isJsonArray()) collect(f.getAsJsonArray("fields"), into);
            if (f.has("children") && f.get("children").isJsonArray()) collect(f.getAsJsonArray("children"), into);
        }
    }

    private static JsonArray array(JsonElement body, String name) {
        return body != null && body.isJsonObject() && body.getAsJsonObject().get(name) instanceof JsonArray ? body.getAsJsonObject().getAsJsonArray(name) : null;
    }

    boolean hasLevel(long eventId, String level) {
        for (JsonElement el : event(eventId).getAsJsonArray("userData")) if (level.equals(str(el.getAsJsonObject(), "level"))) return true;
        return false;
    }

    JsonObject validateBuyerData(Key k, long paymentId, Long eventId, JsonElement body, String base) {
        Purchase pu = open(purchase(k, paymentId, eventId));
        ApiError errors = new ApiError(400, VALIDATION_FAILED, "buyer data is not valid");
        Map<Long, String> values = validate(pu.eventId, "PAYMENT", array(body, "userData"), null, errors);
        if (errors.errors.size() > 0) throw errors;
        pu.buyer = values;
        return purchaseResponse(pu, step(pu, hasLevel(pu.eventId, "TICKET") ? "ticketData" : "paymentData", base));
    }

    JsonObject validateTicketData(Key k, long paymentId, Long eventId, JsonElement body, String base) {
        Purchase pu = open(purchase(k, paymentId, eventId));
        if (pu.buyer == null) throw error(400, VALIDATION_FAILED, "buyer data is missing");
        JsonArray tickets = array(body, "tickets");
        ApiError errors = new ApiError(400, VALIDATION_FAILED, "ticket data is not valid");
        Map<Long, Map<Long, String>> values = new TreeMap<>();
        int count = 0;
        for (long[] l : pu.lines) count += l[1];
        for (int n = 1; n <= count; n++) {
            JsonArray fs = null;
            if (tickets != null)
                for (JsonElement t : tickets)
                    if (t.getAsJsonObject().get("id").getAsLong() == n) fs = t.getAsJsonObject().getAsJsonArray("userData");
            values.put((long) n, validate(pu.eventId, "TICKET", fs, (long) n, errors));
        }
        if (errors.errors.size() > 0) throw errors;
        pu.tickets.clear();
        pu.tickets.putAll(values);
        return purchaseResponse(pu, step(pu, "paymentData", base));
    }

    private static Purchase open(Purchase pu) {
        if (!"RESERVED".equals(pu.state)) throw error(400, VALIDATION_FAILED, "purchase " + pu.id + " is already finalized");
        return pu;
    }

    JsonObject finalizePayment(Key k, long paymentId, Long eventId, String type, String paymentStatus, String base) {
        Purchase pu = open(purchase(k, paymentId, eventId));
        if (type == null) throw error(400, MISSING + "paymentType", "paymentType is missing");
        if (pu.buyer == null || (hasLevel(pu.eventId, "TICKET") && pu.tickets.isEmpty()))
            throw error(400, VALIDATION_FAILED, "buyer or ticket data is missing");
        int gross = summary(pu.id).getAsJsonObject("prices").get("grossAmount").getAsInt();
        boolean allowed = FREE.equals(type) ? gross == 0 : false;
        for (JsonElement t : event(pu.eventId).getAsJsonArray("paymentTypes"))
            allowed |= t.getAsJsonObject().get("active").getAsBoolean() && type.equals(str(t.getAsJsonObject(), "type"));
        if (!allowed) throw error(405, PAYMENT_NOT_ALLOWED, "payment type " + type + " is not allowed for this purchase");
        boolean paid = !INVOICE.equals(type) && !"NEW".equals(paymentStatus);
        JsonObject buyerAddress = new JsonObject();
        for (Map.Entry<Long, String> e : pu.buyer.entrySet()) {
            String maps = str(fields.get(e.getKey()), "maps");
            if (maps != null) buyerAddress.addProperty(maps, e.getValue());
        }
        long n = 0;
        String now = now();
        for (long[] l : pu.lines) {
            for (int i = 0; i < l[1]; i++) {
                Map<Long, String> own = pu.tickets.getOrDefault(++n, new LinkedHashMap<>());
                JsonObject p = new JsonObject();
                p.addProperty("id", nextParticipantId++);
                p.addProperty("eventId", pu.eventId);
                p.addProperty("paymentId", pu.id);
                for (String f : new String[]{"firstName", "lastName", "email", "company"}) if (buyerAddress.has(f)) p.add(f, buyerAddress.get(f));
                p.add("buyerAddress", buyerAddress.deepCopy());
                p.add("userData", new JsonArray());
                p.add("buyerUserData", new JsonArray());
                for (Map.Entry<Long, String> e : pu.buyer.entrySet()) setUserData(p, fields.get(e.getKey()), e.getValue());
                for (Map.Entry<Long, String> e : own.entrySet()) {
                    setUserData(p, fields.get(e.getKey()), e.getValue());
                    String maps = str(fields.get(e.getKey()), "maps");
                    if (maps != null) p.addProperty(maps, e.getValue());
                }
                p.addProperty("identifier", identifier());
                p.addProperty("registrationDate", now);
                if (paid) p.addProperty("paidDate", now);
                p.addProperty("paymentType", type);
                JsonObject t = new JsonObject();
                t.addProperty("id", nextTicketId++);
                t.addProperty("ticketCategoryId", l[0]);
                t.addProperty("originalPrice", l[2]);
                JsonArray ts = new JsonArray();
                ts.add(t);
                p.add("tickets", ts);
                complete(p);
                participants.put(id(p), p);
                change("participant", "update", id(p), pu.eventId);
            }
            change("ticketCategory", "update", l[0], pu.eventId);
        }
        pu.state = "FINALIZED";
        JsonObject o = purchaseResponse(pu, step(pu, "success", base));
        o.addProperty("paymentType", type);
        return o;
    }

    String identifier() {
        while (true) {
            String id = String.valueOf(1_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 9_000_000_000L);
            if (count(p -> id.equals(str(p, "identifier"))) == 0) return id;
        }
    }

    JsonObject extendTimeout(Key k, long paymentId, String seconds) {
        Purchase pu = open(purchase(k, paymentId, null));
        long s;
        try {
            s = Long.parseLong(seconds);
        } catch (NumberFormatException | NullPointerException e) {
            throw error(400, MISSING + "additionalSeconds", "additionalSeconds is missing");
        }
        pu.expiresAt += Math.max(0, s) * 1000;
        JsonObject o = ok();
        o.addProperty("timeout", (pu.expiresAt - System.currentTimeMillis()) / 1000);
        return o;
    }

    JsonObject sendTicketMail(Key k, long paymentId, Long eventId, JsonElement body, String base) {
        Purchase pu = purchase(k, paymentId, eventId);
        if (!"FINALIZED".equals(pu.state)) throw error(400, VALIDATION_FAILED, "purchase " + paymentId + " is not finalized");
        Map<String, String> given = new LinkedHashMap<>();
        collect(array(body, "userData"), given);
        String to = null;
        for (Map.Entry<String, String> e : given.entrySet()) {
            JsonObject def = e.getKey().matches("\\d+") ? fields.get(Long.parseLong(e.getKey())) : null;
            if ((def != null && "email".equals(str(def, "type")) || "email".equals(e.getKey())) && e.getValue().contains("@")) to = e.getValue();
        }
        if (to == null) to = str(payment(paymentId).get(0).getAsJsonObject("buyerAddress"), "email");
        if (to == null) throw new ApiError(400, VALIDATION_FAILED, "no e-mail address").item(VALIDATION_FAILED, "email", "no e-mail address", null);
        pu.mails.add(to);
        System.out.println("[events-server] ticket mail for payment " + paymentId + " to " + to);
        return purchaseResponse(pu, step(pu, "success", base));
    }

    /** Summary of a purchase in progress, or of the participants of an existing payment. */
    JsonObject summary(long paymentId) {
        Map<Long, long[]> tickets = new LinkedHashMap<>(), products = new LinkedHashMap<>(); // count, price
        long eventId;
        Purchase pu = purchases.get(paymentId);
        if (pu != null && "RESERVED".equals(pu.state)) {
            eventId = pu.eventId;
            for (long[] l : pu.lines) add(tickets, l[0], l[1], l[2]);
        } else {
            List<JsonObject> ps = payment(paymentId);
            eventId = ps.get(0).get("eventId").getAsLong();
            for (JsonObject p : ps) {
                for (JsonElement t : p.getAsJsonArray("tickets"))
                    add(tickets, t.getAsJsonObject().get("ticketCategoryId").getAsLong(), 1, t.getAsJsonObject().get("originalPrice").getAsLong());
                for (JsonElement pr : p.getAsJsonArray("products")) {
                    long option = pr.getAsJsonObject().get("productDefinitionOptionId").getAsLong();
                    add(products, option, 1, options.get(option).get("price").getAsLong());
                }
            }
        }
        JsonObject shop = event(eventId).getAsJsonObject("ticketShop");
        int tax = shop.get("salesTax").getAsInt();
        long gross = 0, fee = 0;
        JsonArray rt = new JsonArray(), rp = new JsonArray();
        for (Map.Entry<Long, long[]> e : tickets.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("ticketCategoryId", e.getKey());
            r.add("ticketCategoryName", categories.get(e.getKey()).get("name"));
            r.addProperty("count", e.getValue()[0]);
            r.addProperty("price", e.getValue()[0] * e.getValue()[1]); // the line's price
            r.addProperty("salesTaxPercentage", tax);
            rt.add(r);
            gross += e.getValue()[0] * e.getValue()[1];
            if (e.getValue()[1] > 0) fee += e.getValue()[0] * shop.get("ticketBaseFee").getAsLong();
        }
        for (Map.Entry<Long, long[]> e : products.entrySet()) {
            JsonObject option = options.get(e.getKey());
            JsonObject r = new JsonObject();
            r.addProperty("productOptionId", e.getKey());
            r.addProperty("productName", str(productDefinitions.get(option.get("productDefinitionId").getAsLong()), "title") + ": " + str(option, "productDefinitionOptionName"));
            r.addProperty("count", e.getValue()[0]);
            r.addProperty("price", e.getValue()[0] * e.getValue()[1]); // the line's price
            r.addProperty("salesTaxPercentage", tax);
            rp.add(r);
            gross += e.getValue()[0] * e.getValue()[1];
        }
        if (!shop.get("feeInclusive").getAsBoolean()) gross += fee;
        long net = Math.round(gross * 100.0 / (100 + tax));
        JsonObject prices = new JsonObject();
        prices.addProperty("fee", shop.get("feeInclusive").getAsBoolean() ? 0 : fee); // the fee on top of the lines
        prices.addProperty("salesTax", gross - net);
        prices.addProperty("grossAmount", gross);
        prices.addProperty("netAmount", net);
        JsonObject s = new JsonObject();
        s.add("reservedTickets", rt);
        s.add("reservedProducts", rp);
        s.add("prices", prices);
        s.add("currency", shop.get("currency"));
        return s;
    }

    private static void add(Map<Long, long[]> m, long id, long count, long price) {
        long[] v = m.computeIfAbsent(id, x -> new long[]{0, price});
        v[0] += count;
    }

    JsonObject summary(Key k, long paymentId) {
        Purchase pu = purchases.get(paymentId);
        access(k, pu != null ? pu.eventId : payment(paymentId).get(0).get("eventId").getAsLong());
        return summary(paymentId);
    }

    JsonObject markAsPaid(Key k, long paymentId) {
        List<JsonObject> ps = payment(paymentId);
        access(k, ps.get(0).get("eventId").getAsLong());
        for (JsonObject p : ps) {
            if (p.has("paidDate")) throw error(405, PAYMENT_NOT_ALLOWED, "payment " + paymentId + " is already paid");
            if (p.has("cancelled")) throw error(405, PAYMENT_NOT_ALLOWED, "payment " + paymentId + " is cancelled");
        }
        String now = now();
        for (JsonObject p : ps) {
            p.addProperty("paidDate", now);
            complete(p);
            change("participant", "update", id(p), p.get("eventId").getAsLong());
        }
        JsonObject o = ok();
        o.addProperty("type", "markAsPaid");
        o.add("errors", new JsonArray());
        return o;
    }
}
