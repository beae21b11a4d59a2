// Stand-in for the ticketing backend: HTTP front (com.sun.net.httpserver) for the api/v1 and v2 calls, files, edit page and the QR code chart.
package stubs.events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import stubs.events.Store.ApiError;
import stubs.events.Store.Key;

public final class EventsServer {
    public static final int DEFAULT_PORT = 8090;
    private static EventsServer running;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;

    private EventsServer(int port, Path data) throws IOException {
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a fresh server (state reloaded from the data file) on 127.0.0.1; port 0 picks a free port. */
    public static synchronized EventsServer start(int port) throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        running = new EventsServer(port, Paths.get(System.getProperty("events.data", "stubs/events-server/data.json")));
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The feedback forms received, oldest first. */
    public List<Map<String, String>> feedback() {
        return store.feedback;
    }

    /** A copy of one participant as the server holds it (tickets with their check state, paidDate). */
    public JsonObject participant(long id) {
        synchronized (store) {
            return store.participants.get(id).deepCopy();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for every host the app names (both api hosts and the scan-login host). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("events.port", DEFAULT_PORT);
        System.out.println("[events-server] listening on " + start(port).baseUrl());
    }

    // ---------------------------------------------------------------- transport

    private static final class Req {
        String method, path, base;
        final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        JsonElement json;
        String[] seg;

        String q(String name) {
            return query.get(name);
        }

        long num(int i) {
            try {
                return Long.parseLong(seg[i]);
            } catch (NumberFormatException e) {
                throw Store.notFound(seg[i - 1] + " " + seg[i]);
            }
        }

        Long qLong(String name) {
            String v = q(name);
            try {
                return v == null || v.isEmpty() ? null : Long.valueOf(v);
            } catch (NumberFormatException e) {
                throw Store.error(400, Store.BAD_REQUEST, name + " is not a number");
            }
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            parse(ex.getRequestURI().getRawQuery(), r.query);
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("x-www-form-urlencoded")) parse(raw, r.form);
            else if (!raw.trim().isEmpty()) {
                try {
                    r.json = JsonParser.parseString(raw);
                } catch (RuntimeException e) {
                    throw Store.error(400, Store.BAD_REQUEST, "body is not valid JSON");
                }
            }
            r.seg = r.path.replaceAll("^/+|/+$", "").split("/");
            Object result;
            synchronized (store) {
                result = route(r);
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
                type = r.path.endsWith(".png") || r.path.equals("/chart") ? "image/png" : "application/pdf";
            } else if (result instanceof String) {
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            body = errorBody(e.type, e.errors).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            String id = UUID.randomUUID().toString();
            e.printStackTrace();
            body = errorBody(Store.INTERNAL, new ApiError(500, Store.INTERNAL, "").item(Store.INTERNAL, id, String.valueOf(e), null).errors)
                    .getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[events-server] " + r.method + " " + r.path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String errorBody(String type, com.google.gson.JsonArray errors) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("success", false);
        o.add("errors", errors);
        return GSON.toJson(o);
    }

    private static ApiError wrongMethod(Req r) {
        return Store.error(405, Store.API + "MethodNotAllowed", r.method + " is not allowed on " + r.path);
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) {
        String[] s = r.seg;
        String m = r.method;
        boolean get = m.equals("GET"), post = m.equals("POST"), put = m.equals("PUT");
        if (s[0].equals("files") && s.length == 2 && get) return file(r, s[1]);
        if (s[0].equals("chart") && s.length == 1 && get) return chart(r);
        if (s[0].equals("participant") && s.length == 2 && s[1].equals("edit")) return editPage(r);
        if (s[0].equals("api") && s.length == 2 && s[1].equals("feedback") && post) return store.feedback(r.form);
        if (s[0].equals("api") && s.length >= 3) {
            String kind = s[1];
            if (kind.equals("apiKey") && s[2].equals("create") && post) return store.createKey(r.q("name"));
            Key k = store.key(r.q("apikey"));
            if (kind.equals("user")) {
                if (s.length == 3 && s[2].equals("find") && get) return store.findUser(k, r.q("username"));
                if (s.length == 3 && s[2].equals("requestEasyEntryPermission") && post) return store.scanLogin(k, r.form.get("password"));
                if (s.length == 4 && s[3].equals("requestPermission") && post) return store.requestPermission(k, r.num(2), r.form.get("password"));
                if (s.length == 4 && s[3].equals("eventSelection") && get) return store.userEventSelection(k, r.num(2), r.q("important"));
            }
            if (kind.equals("event")) return eventRoute(r, k);
            if (kind.equals("ticketCategory") && s.length == 3 && get) return one("ticketCategory", store.categoryOut(store.category(k, r.num(2))));
            if (kind.equals("productDefinition") && s.length == 3 && get) return one("productDefinition", Store.out(store.productDefinition(k, r.num(2))));
            if (kind.equals("participant")) {
                JsonObject p = store.participant(r.num(2));
                if (s.length == 3 && get) {
                    store.access(k, p.get("eventId").getAsLong());
                    return one("participant", store.participantOut(p, r.base));
                }
                if (s.length == 3 && post) {
                    store.access(k, p.get("eventId").getAsLong());
                    return store.editParticipant(p, r.form);
                }
                if (s.length == 4 && post && (s[3].equals("check") || s[3].equals("reset"))) return store.check(k, p, r.form, s[3].equals("check"), null);
            }
            if (kind.equals("ticket") && s.length == 4 && post && (s[3].equals("check") || s[3].equals("reset")))
                return store.check(k, store.ticketOwner(r.num(2)), r.form, s[3].equals("check"), r.num(2));
            if (kind.equals("payment") && s.length == 5 && s[3].equals("address") && s[4].equals("buyer") && post)
                return store.editBuyerAddress(k, r.num(2), r.form);
        }
        if (s[0].equals("v2") && s.length >= 3) {
            Key k = store.key(r.q("apikey"));
            if (s[1].equals("sync")) {
                if (s[2].equals("register") && post) {
                    k.registered = true;
                    return Store.ok();
                }
                if (get) return store.sync(k, (int) r.num(2));
            }
            if (s[1].equals("purchase")) {
                if (s.length == 3 && s[2].equals("reserveTickets") && post) {
                    Long eventId = r.qLong("eventId");
                    if (eventId == null) throw Store.error(400, Store.MISSING + "eventId", "eventId is missing");
                    return store.reserve(k, eventId, r.json, r.q("applicationData"), r.base);
                }
                if (s.length == 4) {
                    long pid = r.num(2);
                    switch (s[3]) {
                        case "validateBuyerData": if (put) return store.validateBuyerData(k, pid, r.qLong("eventId"), r.json, r.base); break;
                        case "validateTicketData": if (put) return store.validateTicketData(k, pid, r.qLong("eventId"), r.json, r.base); break;
                        case "finalizePayment": if (put) return store.finalizePayment(k, pid, r.qLong("eventId"), r.q("paymentType"), r.q("paymentStatus"), r.base); break;
                        case "sendTicketMail": if (put) return store.sendTicketMail(k, pid, r.qLong("eventId"), r.json, r.base); break;
                        case "extendTimeout": if (post) return store.extendTimeout(k, pid, r.q("additionalSeconds")); break;
                        case "summary":
                            if (get) return store.summary(k, pid);
                            if (post) return store.markAsPaid(k, pid);
                            break;
                        default: throw Store.notFound(r.path);
                    }
                    throw wrongMethod(r);
                }
            }
        }
        throw Store.notFound(r.method + " " + r.path);
    }

    private Object eventRoute(Req r, Key k) {
        String[] s = r.seg;
        JsonObject e = store.access(k, r.num(2));
        boolean get = r.method.equals("GET");
        if (s.length == 3 && get) return one("event", store.eventOut(e));
        if (s.length != 4) throw Store.notFound(r.path);
        switch (s[3]) {
            case "ticketCategories": if (get) return one("ticketCategories", store.eventOut(e).get("ticketCategories")); break;
            case "productDefinitions": if (get) return one("productDefinitions", Store.out(e).get("productDefinitions")); break;
            case "userData": if (get) return one("userData", Store.out(e).get("userData")); break;
            case "participants":
                if (get) {
                    Long page = r.qLong("page"), size = r.qLong("pageSize");
                    return store.participants(k, Store.id(e), page == null ? 0 : page.intValue(), size == null ? 50 : size.intValue(),
                            r.q("ids"), "full".equals(r.q("resultType")), r.base);
                }
                break;
            case "badgeZplCode": if (get) return one("badgeZplCode", e.get("badgeZplCode")); break;
            case "ticketShop": if (get) return one("ticketShop", store.ticketShop(e)); break;
            case "paymentTypes": if (get) return store.paymentTypes(e); break;
            case "mPosLogin": if (get) return store.mposLogin(e); break;
            case "grantPermission": if (r.method.equals("POST")) return store.grantPermission(k, Store.id(e), r.form.get("apiKeyIdToGrantPermissionTo")); break;
            default: throw Store.notFound(r.path);
        }
        throw wrongMethod(r);
    }

    private static JsonObject one(String name, JsonElement value) {
        JsonObject o = Store.ok();
        o.add(name, value);
        return o;
    }

    // ---------------------------------------------------------------- files: ticket/badge/invoice PDF, badge PNG

    private Object file(Req r, String name) {
        List<JsonObject> ps = new ArrayList<>();
        String t = String.valueOf(r.q("t"));
        Long pid = r.qLong("participant"), payment = r.qLong("payment");
        if (pid != null && store.participants.containsKey(pid) && t.equals(Store.str(store.participants.get(pid), "secret"))) ps.add(store.participants.get(pid));
        else if (payment != null && t.equals(store.paymentTokens.get(payment))) ps.addAll(store.payment(payment));
        if (ps.isEmpty()) throw Store.notFound("file");
        JsonObject e = store.event(ps.get(0).get("eventId").getAsLong());
        List<String> lines = new ArrayList<>();
        switch (name) {
            case "badge.png": return badgePng(ps.get(0), r.qLong("dpi"));
            case "ticket.pdf":
            case "badge.pdf":
                for (JsonObject p : ps) {
                    lines.add((name.startsWith("ticket") ? "TICKET  " : "BADGE  ") + Store.str(e, "title"));
                    lines.add(Store.str(e, "selectedDate").replace('T', ' ') + "  " + Store.str(e, "location"));
                    lines.add(Store.str(p, "firstName") + " " + Store.str(p, "lastName") + (Store.str(p, "company") != null ? "  -  " + Store.str(p, "company") : ""));
                    lines.add(Store.str(p, "category") + "   No. " + Store.str(p, "identifier"));
                    lines.add("");
                }
                return pdf(lines);
            case "invoice.pdf": {
                long paymentId = ps.get(0).get("paymentId").getAsLong();
                JsonObject sum = store.summary(paymentId), prices = sum.getAsJsonObject("prices");
                JsonObject buyer = ps.get(0).has("buyerAddress") ? ps.get(0).getAsJsonObject("buyerAddress") : new JsonObject();
                lines.add("INVOICE  payment " + paymentId + "  -  " + Store.str(e, "title"));
                lines.add(Store.str(buyer, "firstName") + " " + Store.str(buyer, "lastName") + "  " + Store.str(buyer, "email"));
                lines.add("");
                String cur = Store.str(sum, "currency");
                for (JsonElement x : sum.getAsJsonArray("reservedTickets")) {
                    JsonObject l = x.getAsJsonObject();
                    lines.add(l.get("count") + " x " + Store.str(l, "ticketCategoryName") + "  " + money(l.get("price").getAsLong(), cur));
                }
                for (JsonElement x : sum.getAsJsonArray("reservedProducts")) {
                    JsonObject l = x.getAsJsonObject();
                    lines.add(l.get("count") + " x " + Store.str(l, "productName") + "  " + money(l.get("price").getAsLong(), cur));
                }
                lines.add("");
                lines.add("Net " + money(prices.get("netAmount").getAsLong(), cur) + "   Tax " + money(prices.get("salesTax").getAsLong(), cur)
                        + "   Total " + money(prices.get("grossAmount").getAsLong(), cur));
                lines.add(ps.get(0).has("paidDate") ? "Paid " + Store.str(ps.get(0), "paidDate").replace('T', ' ') : "Not paid yet");
                return pdf(lines);
            }
            default: throw Store.notFound("file " + name);
        }
    }

    private static String money(long cents, String currency) {
        return String.format("%d.%02d %s", cents / 100, cents % 100, currency);
    }

    /** A one-page PDF (Helvetica, one text line per entry), with its cross-reference table worked out by hand. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 790 Td 20 TL\n");
        for (String l : lines) {
            StringBuilder esc = new StringBuilder();
            for (char c : l.toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') esc.append('\\');
                esc.append(c < 256 ? c : '?');
            }
            text.append('(').append(esc).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A badge image 2 x 1 inch at the printer's dpi: frame, header bar and a stripe code from the participant's identifier. */
    static byte[] badgePng(JsonObject p, Long dpi) {
        int d = (int) Math.max(72, Math.min(600, dpi == null ? 203 : dpi));
        BufferedImage img = new BufferedImage(2 * d, d, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 2 * d, d);
        g.setColor(Color.BLACK);
        g.drawRect(2, 2, 2 * d - 5, d - 5);
        g.fillRect(2, 2, 2 * d - 4, d / 5);
        String id = String.valueOf(Store.str(p, "identifier"));
        int x = d / 8, w = Math.max(1, d / 60);
        for (char c : id.toCharArray()) {
            for (int b = 3; b >= 0; b--) {
                g.fillRect(x, d / 3, ((c >> b) & 1) == 1 ? 2 * w : w, d / 2);
                x += 3 * w;
            }
            x += 2 * w;
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The QR code chart the app's QR sheet asks for: cht=qr, chs=WxH pixels, chl the text, chld=level|margin (in modules). */
    private static byte[] chart(Req r) {
        if (!"qr".equals(r.q("cht")) || r.q("chl") == null) throw Store.error(400, Store.BAD_REQUEST, "only cht=qr with chl is drawn");
        String[] size = String.valueOf(r.q("chs")).split("x");
        String[] ld = (r.q("chld") != null ? r.q("chld") : "L|4").split("\\|");
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(ld[0]));
        hints.put(EncodeHintType.MARGIN, ld.length > 1 ? Integer.parseInt(ld[1]) : 4);
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(r.q("chl"), BarcodeFormat.QR_CODE, Integer.parseInt(size[0]), Integer.parseInt(size[1]), hints);
        } catch (WriterException | RuntimeException e) {
            throw Store.error(400, Store.BAD_REQUEST, "cannot draw " + r.q("chl") + " at " + r.q("chs") + ": " + e.getMessage());
        }
        BufferedImage img = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) img.setRGB(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        return png(img);
    }

    // ---------------------------------------------------------------- participant edit page (editUrl)

    private Object editPage(Req r) {
        Long id = r.qLong("participant");
        JsonObject p = id == null ? null : store.participants.get(id);
        if (p == null || !String.valueOf(r.q("t")).equals(Store.str(p, "secret"))) throw Store.notFound("participant");
        String saved = "";
        if (r.method.equals("POST")) {
            store.editParticipant(p, r.form);
            saved = "<p id=\"saved\">Saved.</p><script>if (window.parent !== window) window.parent.postMessage(\"saved\", \"*\");</script>";
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Participant</title></head><body>")
                .append(saved).append("<form method=\"post\">");
        for (String f : new String[]{"firstName", "lastName", "email", "company"}) {
            html.append("<p><label>").append(f).append(" <input name=\"").append(f).append("\" value=\"")
                    .append(escape(Store.str(p, f))).append("\"></label></p>");
        }
        // The app's frame asks a page on another origin to save by posting it the message "save".
        return html.append("<button type=\"submit\">Save</button></form><script>window.addEventListener(\"message\", function (e) {")
                .append(" if (e.data === \"save\") document.forms[0].submit(); });</script></body></html>").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
