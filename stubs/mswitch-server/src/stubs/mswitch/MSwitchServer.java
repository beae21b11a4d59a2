// Stand-in for the payment backend ("mswitch"): answers MSwitchApi's REST calls over HTTPS on 127.0.0.1, state in memory.
package stubs.mswitch;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS plumbing: a self-signed certificate made at start-up, Basic auth against the users of the data
 * file, routing of "mswitch-server/v1/..." to {@link Store} and {@link Sales}, JSON in and out.
 * Start: {@code java ... stubs.mswitch.MSwitchServer [port] [data.json]} or {@link #start(int)} in a test.
 */
public final class MSwitchServer {

    static final ObjectMapper JSON = new ObjectMapper().setNodeFactory(JsonNodeFactory.withExactBigDecimals(true))
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS).enable(JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN);
    private static final String PREFIX = "/mswitch-server/v1/";
    private static final String DEFAULT_DATA = "stubs/mswitch-server/data.json";

    private static HttpsServer server;
    private static ExecutorService workers;
    private static Store store;
    private static X509Certificate certificate;
    private static SSLContext clientContext;
    private static X509TrustManager trustManager;

    private MSwitchServer() {
    }

    /** Runs the server until the process ends. Port: first argument, else -Dmswitch.port, else 8443. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("mswitch.port", "8443"));
        Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("mswitch.data", DEFAULT_DATA));
        start(port, data);
        Path pem = Paths.get(System.getProperty("mswitch.cert", "target/mswitch-cert.pem"));
        if (pem.getParent() != null) Files.createDirectories(pem.getParent());
        Files.write(pem, certificatePem().getBytes(StandardCharsets.US_ASCII));
        System.out.println("mswitch stand-in on " + baseUrl() + " (certificate: " + pem.toAbsolutePath() + ")");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the data file shipped beside the sources. */
    public static synchronized void start(int port) throws Exception {
        start(port, Paths.get(System.getProperty("mswitch.data", DEFAULT_DATA)));
    }

    public static synchronized void start(int port, Path dataFile) throws Exception {
        stop();
        store = new Store((ObjectNode) JSON.readTree(dataFile.toFile()));
        SSLContext serverContext = makeContexts();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", MSwitchServer::handle);
        workers = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "mswitch-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
        }
        server = null;
    }

    /** "https://127.0.0.1:PORT/", the form an Environment URL takes. */
    public static String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** The in-memory state, for tests that check what reached the backend. */
    public static Store store() {
        return store;
    }

    /** Client side: an SSLContext and a trust manager that trust this run's certificate only. */
    public static SSLContext clientSslContext() {
        return clientContext;
    }

    public static X509TrustManager trustManager() {
        return trustManager;
    }

    public static X509Certificate certificate() {
        return certificate;
    }

    public static String certificatePem() throws Exception {
        return "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    // ---- requests ----

    /** What a handler sees of a request. */
    static final class Req {
        String method;
        String path;
        String[] p;
        Map<String, List<String>> query = new LinkedHashMap<>();
        JsonNode body;
        byte[] raw;
        ObjectNode user;
        String ifMatch;
        String base;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) {
            List<String> v = query.get(name);
            return v == null ? new ArrayList<>() : v;
        }
    }

    /** An error answer, sent as SwitchError {"status":{"code","message","detail"}}. */
    static final class Fail extends RuntimeException {
        final int http;
        final int code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();

    private static void on(String method, String path, Handler handler) {
        ROUTES.add(new Route(method, path, handler));
    }

    static {
        on("GET", "info/version", r -> store.version());
        on("GET", "security/currentUser", r -> store.currentUser(r));
        on("GET", "security/passwordPolicy", r -> store.root.get("passwordPolicy"));
        on("POST", "security/credentials", r -> store.credentials(r));
        on("GET", "merchants/{m}/shops", r -> store.shops(r));
        on("GET", "merchants/{m}/shops/{s}", r -> store.shop(r));
        on("GET", "cashRegisters", r -> store.cashRegisters(r));
        on("GET", "cashRegisters/{id}", r -> store.cashRegisterOut(store.cashRegister(r, r.p[0])));
        on("PUT", "cashRegisters/{id}", r -> store.updateCashRegister(r));
        on("GET", "cashRegisters/{id}/cashOperations", r -> store.cashOperations(r, null));
        on("POST", "cashRegisters/{id}/cashOperations", r -> store.createCashOperation(r));
        on("GET", "cashRegisters/{id}/shifts", r -> store.shifts(r));
        on("POST", "cashRegisters/{id}/shifts/open", r -> store.openShift(r));
        on("PUT", "cashRegisters/{id}/shifts/close", r -> store.closeShift(r));
        on("GET", "cashRegisters/{id}/shifts/{s}", r -> store.shiftOut(store.shift(r, r.p[0], r.p[1])));
        on("GET", "cashRegisters/{id}/shifts/{s}/cashOperations", r -> store.cashOperations(r, r.p[1]));
        on("GET", "erp/cashiers", r -> store.cashiers(r));
        on("PUT", "erp/cashiers/{id}", r -> store.updateCashier(r));
        on("POST", "erp/cashiers/{id}/validatePin", r -> store.validatePin(r));
        on("GET", "erp/configurations", r -> store.erpConfigurations(r));
        on("GET", "erp/product/stock", r -> store.erpStock(r));
        on("GET", "sales/stats", r -> store.sales.statistics(r));
        on("GET", "sales", r -> store.sales.list(r));
        on("POST", "sales", r -> store.sales.create(r));
        on("GET", "sales/{id}", r -> store.sales.get(r));
        on("POST", "sales/{id}/receipt/send", r -> store.sales.sendReceipt(r));
        on("GET", "files", r -> store.files(r));
        on("GET", "files/categories", r -> store.fileCategories(r));
        on("GET", "files/{id}", r -> store.file(r));
        on("GET", "files/{id}/file", r -> store.fileContent(r));
        on("POST", "terminals/register", r -> store.registerTerminal(r));
        on("GET", "terminals/{v}/{m}/{s}/configurations", r -> store.configurations(r));
        on("GET", "terminals/{v}/{m}/{s}/updates", r -> store.updates(r));
        on("GET", "updates/{id}/file", r -> store.updateFile(r));
        on("GET", "taxCategories", r -> store.taxCategories(r));
        on("GET", "barcodeTypes", r -> store.barcodeTypes(r));
        on("GET", "productCatalogues", r -> store.catalogues(r));
        on("POST", "productCatalogues", r -> store.createCatalogue(r));
        on("GET", "productCatalogues/{c}", r -> store.out(store.catalogue(r, r.p[0]), r));
        on("PUT", "productCatalogues/{c}", r -> store.updateCatalogue(r));
        on("DELETE", "productCatalogues/{c}", r -> store.deleteCatalogue(r));
        on("GET", "productCatalogues/{c}/categories", r -> store.categories(r));
        on("POST", "productCatalogues/{c}/categories", r -> store.createCategory(r));
        on("GET", "productCatalogues/{c}/categories/tree", r -> store.categoryTree(r));
        on("GET", "productCatalogues/{c}/categories/{k}", r -> store.out(store.category(r, r.p[0], r.p[1]), r));
        on("PUT", "productCatalogues/{c}/categories/{k}", r -> store.updateCategory(r));
        on("DELETE", "productCatalogues/{c}/categories/{k}", r -> store.deleteCategory(r));
        on("GET", "productCatalogues/{c}/products", r -> store.products(r));
        on("POST", "productCatalogues/{c}/products", r -> store.createProduct(r));
        on("GET", "productCatalogues/{c}/products/changed", r -> store.productChanges(r));
        on("GET", "productCatalogues/{c}/products/{p}", r -> store.out(store.product(r, r.p[0], r.p[1]), r));
        on("PUT", "productCatalogues/{c}/products/{p}", r -> store.updateProduct(r));
        on("DELETE", "productCatalogues/{c}/products/{p}", r -> store.deleteProduct(r));
        on("GET", "productCatalogues/{c}/products/{p}/stock", r -> store.stock(r));
        on("POST", "productCatalogues/{c}/products/{p}/stock", r -> store.updateStock(r));
        on("GET", "productCatalogues/{c}/products/{p}/image", r -> store.image(r));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        try {
            Req r = read(ex);
            Handler h = route(r);
            authenticate(ex, r);
            synchronized (store) {
                result = h.handle(r);
            }
        } catch (Fail f) {
            status = f.http;
            result = error(f.code, f.getMessage());
        } catch (Exception e) {
            status = 500;
            result = error(5000, String.valueOf(e));
        }
        byte[] out;
        String type;
        if (result == null) {
            out = new byte[0];
            type = null;
            if (status == 200) status = 204;
        } else if (result instanceof byte[]) {
            out = (byte[]) result;
            type = "application/octet-stream";
        } else if (result instanceof String) {
            out = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            out = JSON.writeValueAsBytes(result);
            type = "application/json";
        }
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static ObjectNode error(int code, String message) {
        ObjectNode e = JSON.createObjectNode();
        e.putObject("status").put("code", code).put("message", message).put("detail", message);
        return e;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        if (!rawPath.startsWith(PREFIX)) throw new Fail(404, 404, "Unknown path " + rawPath);
        r.path = rawPath.substring(PREFIX.length()).replaceAll("/+$", "");
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                r.query.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        r.raw = buf.toByteArray();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (r.raw.length > 0 && (contentType == null || contentType.contains("json"))) {
            try {
                r.body = JSON.readTree(new ByteArrayInputStream(r.raw));
            } catch (IOException e) {
                throw new Fail(400, 400, "Malformed JSON body: " + e.getMessage());
            }
        }
        r.ifMatch = ex.getRequestHeaders().getFirst("If-Match");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "https://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        return r;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Handler route(Req r) {
        boolean pathKnown = false;
        for (Route route : ROUTES) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.p = new String[m.groupCount()];
            for (int i = 0; i < r.p.length; i++) r.p[i] = decode(m.group(i + 1));
            return route.handler;
        }
        throw pathKnown ? new Fail(405, 405, r.method + " not allowed on " + r.path) : new Fail(404, 404, "Unknown path " + r.path);
    }

    /** Basic auth against the data's users; the version call and the two forgotten-credential actions go without. */
    private static void authenticate(HttpExchange ex, Req r) {
        String action = r.q("action");
        if (r.path.equals("info/version") || r.path.equals("security/credentials")
                && ("remindUsername".equals(action) || "requestPasswordReset".equals(action))) return;
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            String[] up = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            synchronized (store) {
                r.user = store.login(up[0], up.length > 1 ? up[1] : "");
            }
            if (r.user != null) return;
        }
        throw new Fail(401, 401, "Bad credentials");
    }

    // ---- TLS: key pair and self-signed X.509 certificate (127.0.0.1, localhost) built with public JDK APIs only.
    // The contexts take the default provider: SunJSSE on a plain JVM, Conscrypt inside Robolectric (where SunJSSE fails). ----

    private static SSLContext makeContexts() throws Exception {
        if (certificate == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair pair = gen.generateKeyPair();
            certificate = selfSigned(pair);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("mswitch", pair.getPrivate(), new char[0], new X509Certificate[]{certificate});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, new char[0]);
            serverContext = SSLContext.getInstance("TLS");
            serverContext.init(kmf.getKeyManagers(), null, null);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("mswitch", certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, tmf.getTrustManagers(), null);
        }
        return serverContext;
    }

    private static SSLContext serverContext;

    private static X509Certificate selfSigned(KeyPair pair) throws Exception {
        byte[] sha256WithRsa = der(0x30, oid(1, 2, 840, 113549, 1, 1, 11), new byte[]{5, 0});
        byte[] name = der(0x30, der(0x31, der(0x30, oid(2, 5, 4, 3), der(0x0c, "mswitch stand-in".getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, time(now - 86_400_000L), time(now + 3650L * 86_400_000L));
        byte[] altNames = der(0x30, der(0x87, new byte[]{127, 0, 0, 1}), der(0x82, "localhost".getBytes(StandardCharsets.US_ASCII)));
        byte[] extensions = der(0xa3, der(0x30,
                der(0x30, oid(2, 5, 29, 17), der(0x04, altNames)),
                der(0x30, oid(2, 5, 29, 19), der(0x04, der(0x30, new byte[]{1, 1, (byte) 0xff})))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[]{2})), der(0x02, new BigInteger(64, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                sha256WithRsa, name, validity, name, pair.getPublic().getEncoded(), extensions);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] cert = der(0x30, tbs, sha256WithRsa, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, f.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(int... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(parts[0] * 40 + parts[1]);
        for (int i = 2; i < parts.length; i++) {
            int v = parts[i];
            int shift = 28;
            while (shift > 0 && (v >>> shift) == 0) shift -= 7;
            for (; shift > 0; shift -= 7) b.write(0x80 | ((v >>> shift) & 0x7f));
            b.write(v & 0x7f);
        }
        return der(0x06, b.toByteArray());
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) content.writeBytes(p);
        int n = content.size();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(tag);
        if (n < 0x80) {
            b.write(n);
        } else if (n < 0x100) {
            b.write(0x81);
            b.write(n);
        } else {
            b.write(0x82);
            b.write(n >> 8);
            b.write(n & 0xff);
        }
        b.writeBytes(content.toByteArray());
        return b.toByteArray();
    }
}
