/*
 * Calls the payment backend over HttpURLConnection. Each public endpoint method builds a URL from
 * baseUrl, a parameter map and an HTTP method, then passes them to the shared fetchResponse.
 * fetchResponse opens the connection with the SSL socket factory prepared in the constructor,
 * sends the request and wraps the reply in a Response that holds either a parsed body or an Error.
 * JSON replies go through one configured ObjectMapper, while the product list is read as
 * semicolon-separated CSV. Errors are typed as IO, DESERIALIZER or HTTP, so callers check hasError
 * before using getBody.
 */
package de.evlabex.accept.sdk.backend;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.AdditionalKeyStoresSSLSocketFactory;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.EvlabexAPI;
import de.evlabex.accept.sdk.model.InventoryItemsConfiguration;
import de.evlabex.accept.sdk.model.ProductItems;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class AcceptBackendService {

    private static final String PARAMETER_FNC_TYPE = "fnc_type";

    private static final String PARAMETER_TERMINAL_TYPE = "terminal_type";

    private static final String PARAMETER_PHONE_NUMBER = "phone_number";

    private static final String PARAMETER_USER_ID = "external_id";

    private static final String PARAMETER_EMAIL = "email";

    private static final String PARAMETER_ACCESS_TOKEN = "access_token";

    private static final String HTTP_POST = "POST";

    private static final String HTTP_PUT = "PUT";

    private static final String HTTP_GET = "GET";

    private static final String JSON_ACCEPT_FORMAT = "application/json";

    private static final String PARAMETER_TERMINAL_CONFIG_VERSION = "config_version";

    private static final String HTTP_HEADER_ACCEPT = "Accept";

    private final String baseUrl;

    /**
     * Shared by every JSON read and error-body read. It is configured once in the constructor and
     * not changed afterwards.
     */
    private final ObjectMapper objectMapper;

    private final static char CSV_SEPARATOR = ';';
    private final static char CSV_QUOTE = '\"';

    /**
     * Assigned once by setupCertificates and applied to every HTTPS connection opened by
     * fetchResponse.
     */
    private SSLSocketFactory additionalKeyStoresSSLSocketFactory;

    /**
     * Unknown JSON properties are ignored, and enums are matched by their toString value rather
     * than their name. Any failure while loading key stores is rethrown as RuntimeException, so
     * construction either yields a service with its SSL factory ready or throws.
     */
    public AcceptBackendService(Context context, String baseUrl) {
        this.baseUrl = baseUrl;

        this.objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);

        try {
            setupCertificates(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("SSL connection factory problem " + e.getMessage());
        }

    }

    private void setupCertificates(final Context context) throws NoSuchAlgorithmException, CertificateException,
            KeyStoreException, IOException, UnrecoverableKeyException, KeyManagementException {

        // Wraps the key stores returned by EvlabexAPI and keeps only the resulting
        // SSLSocketFactory, not the wrapper.
        AdditionalKeyStoresSSLSocketFactory additionalKeyStoresSSLSocketFactory = new AdditionalKeyStoresSSLSocketFactory(EvlabexAPI.getKeyStores(context));
        this.additionalKeyStoresSSLSocketFactory = additionalKeyStoresSSLSocketFactory.getSslSocketFactory();
    }


    /**
     * The access token is optional here: with a null token no parameter is sent. The terminal ID
     * becomes part of the path, for example "api/v3/terminals/123.json".
     */
    public Response<AcceptTerminalConfiguration, Void> fetchTerminalConfiguration(String accessToken, String terminalId) {

        String fetchTidUrl = new StringBuilder()
                .append(baseUrl)
                .append("api/v3/terminals/")
                .append(terminalId)
                .append(".json")
                .toString();

        HashMap<String, String> parameters = new HashMap<>();

        if (accessToken != null) {
            parameters.put(PARAMETER_ACCESS_TOKEN, accessToken);
        }

        return fetchResponse(AcceptTerminalConfiguration.class, Void.class, fetchTidUrl, parameters, HTTP_GET);
    }

    public Response<AcceptFirmwareVersion, Void> fetchFirmwareVersionInfo(String accessToken, String terminalType) {

        String firmwareVersionUrl = new StringBuilder()
                .append(baseUrl)
                .append("api/v3/cnp_firmware_version.json")
                .toString();

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put(PARAMETER_ACCESS_TOKEN, accessToken);
        // fromString never returns a no-match value; it falls back to spm2 whenever the input
        // matches no constant, ignoring case.
        TerminalTypeForFirmware terminalTypeForFirmware = TerminalTypeForFirmware.fromString(terminalType);
        // SPM2 terminals send their own type only if its name starts with "spm2" (spm2, spm2_o2,
        // spm2_bijli, spm20) or is test; any other type is sent as spm2. For example, "SPM2_O2"
        // goes out as "spm2_o2" and "posmate" goes out as "spm2". Without terminal info, or on any
        // other terminal, the type sent is always posmate.
        if (AcceptSDK.getTerminalInfo() != null && AcceptSDK.getTerminalInfo().isSPM2()) {
            if (terminalTypeForFirmware != null && (terminalTypeForFirmware.name().startsWith("spm2") ||
                    TerminalTypeForFirmware.test.name().equals(terminalTypeForFirmware.name()))) {
                parameters.put(PARAMETER_TERMINAL_TYPE, terminalTypeForFirmware.name());
            } else {
                parameters.put(PARAMETER_TERMINAL_TYPE, TerminalTypeForFirmware.spm2.name());
            }
        } else {
            parameters.put(PARAMETER_TERMINAL_TYPE, TerminalTypeForFirmware.posmate.name());
        }


        return fetchResponse(AcceptFirmwareVersion.class, Void.class, firmwareVersionUrl, parameters, HTTP_GET);
    }

    public Response<InventoryItemsConfiguration, Void> fetchInventoryItemsConfiguration(String accessToken) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("api/v3/merchant/product_list.json");

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(PARAMETER_ACCESS_TOKEN, accessToken);
        // Only the bare URL is logged; the access token stays in the parameter map.
        L.e("AcceptBackendService", "url: " + urlBuilder.toString());
        return fetchResponse(InventoryItemsConfiguration.class, Void.class, urlBuilder.toString(), parameters, HTTP_GET);

    }

    /**
     * Takes a complete URL rather than a path under baseUrl. It sends no query parameters and no
     * body, and reads the reply as product CSV instead of JSON.
     */
    public Response<ProductItems, Void> fetchProductsList(String ProductListURL) {
        return fetchResponse(ProductItems.class, Void.class, ProductListURL + "", null, null, HTTP_GET, true);
    }

    /**
     * This POST and the two password resets carry their single parameter in the query string,
     * because the five-argument fetchResponse passes no form body.
     */
    public Response<Void, Void> forgotExternalId(String email) {
        String urlString = this.baseUrl + "api/v3/user/forgot_external_id.json";
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put(PARAMETER_EMAIL, email);
        return fetchResponse(Void.class, Void.class, urlString, parameters, HTTP_POST);
    }

    public Response<Void, Void> resetPassword(String phoneNumber) {
        String urlString = this.baseUrl + "api/v3/user/reset_password.json";
        Map<String, String> parameters = new HashMap<>();
        parameters.put(PARAMETER_PHONE_NUMBER, phoneNumber);
        return fetchResponse(Void.class, Void.class, urlString, parameters, HTTP_POST);
    }

    public Response<Void, Void> resetPasswordWithUserID(String userId) {
        String urlString = this.baseUrl + "api/v3/user/reset_password.json";
        Map<String, String> parameters = new HashMap<>();
        parameters.put(PARAMETER_USER_ID, userId);
        return fetchResponse(Void.class, Void.class, urlString, parameters, HTTP_POST);
    }

    /**
     * Reverse and refund are both GETs with the token in the query string. An HTTP failure carries
     * its own error type, parsed from the error stream when possible.
     */
    public Response<AcceptTransaction, AcceptReverseErrors> reverseTransaction(String accessToken, String transactionId) {
        String urlString = baseUrl + "api/v3/payments/" + transactionId + "/reverse.json";
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(PARAMETER_ACCESS_TOKEN, accessToken);
        return fetchResponse(AcceptTransaction.class, AcceptReverseErrors.class, urlString, parameters, HTTP_GET);
    }

    public Response<AcceptTransaction, AcceptRefundErrors> refundTransaction(String accessToken, String transactionId) {
        String urlString = baseUrl + "api/v3/payments/" + transactionId + "/refund.json";
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(PARAMETER_ACCESS_TOKEN, accessToken);
        return fetchResponse(AcceptTransaction.class, AcceptRefundErrors.class, urlString, parameters, HTTP_GET);
    }

    public Response<Void, AcceptChangePasswordErrors> changePassword(String accessToken, String password) {
        String urlString = baseUrl + "api/v3/user.json";
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put(PARAMETER_ACCESS_TOKEN, accessToken);
        // The confirmation field always equals the password, and both are sent in the form body,
        // out of the URL that servers and proxies log.
        HashMap<String, String> formBody = new HashMap<>();
        formBody.put("user[password]", password);
        formBody.put("user[password_confirmation]", password);

        return fetchResponse(Void.class, AcceptChangePasswordErrors.class, urlString, parameters, formBody, HTTP_PUT, false);
    }

    /**
     * Everything, including the certificate, travels in the query string of a PUT with no request
     * body. The certificate parameter is omitted when the cryptogram is null or empty.
     */
    public Response<AcceptTransaction, Void> certifyTransaction(String accessToken, final String transactionId,
                                                                 String cryptogram) {
        final String urlString = baseUrl + "api/v3/payments/" +
                transactionId + ".json";

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put(PARAMETER_ACCESS_TOKEN, accessToken);
        if (!TextUtils.isEmpty(cryptogram)) {
            parameters.put("payment[cnp_transaction_certificate]", cryptogram);
        }
        // add not expecting TC
        parameters.put("payment[expects_tc]", "0");

        return fetchResponse(AcceptTransaction.class, Void.class, urlString, parameters, HTTP_PUT);
    }

    /**
     * Shorthand for the full form, with no form body and JSON parsing of the reply.
     */
    public <T, K> Response<T, K> fetchResponse(Class<T> responseClass, Class<K> errorClass, String urlString, Map<String, String> parameters, String httpMethod) {
        return fetchResponse(responseClass, errorClass, urlString, parameters, null, httpMethod, false);
    }

    /**
     * Only 200 and 201 count as success. Any other status, including other 2xx and 3xx codes,
     * becomes an HTTP error with the error body parsed if possible. A failed connection becomes an
     * IO error, and a body that cannot be mapped becomes a DESERIALIZER error. The parameters go in
     * the query string and a non-null formBody, form-encoded, in the request body.
     */
    public <T, K> Response<T, K> fetchResponse(Class<T> responseClass, Class<K> errorClass, String urlString, Map<String, String> parameters, Map<String, String> formBody, String httpMethod, boolean isForCSVResponse) {
        // Declared outside the try so that the finally block can disconnect it on every path,
        // including the early returns inside the try.
        HttpURLConnection httpURLConnection = null;
        try {
            String urlWithParams = urlWithParams(urlString, parameters);
            URL url = new URL(urlWithParams);
            URLConnection urlConnection;

            urlConnection = url.openConnection();

            // For example, a "file:" URL opens a non-HTTP connection; it is reported as an IO
            // error without any request being sent.
            if (!(urlConnection instanceof HttpURLConnection)) {
                Error<K> error = Error.ioError(new Exception("Url is not a http link (" + urlWithParams + ")."));
                return new Response<>(error);
            }

            httpURLConnection = (HttpURLConnection) urlConnection;

            // Only HTTPS connections get the custom socket factory; plain HTTP connections proceed
            // with the platform defaults.
            if (httpURLConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
                httpsURLConnection.setSSLSocketFactory(additionalKeyStoresSSLSocketFactory);
            }

            httpURLConnection.setDoInput(true);

            // The preference is in seconds and is converted to milliseconds. A preference of 10
            // gives a 10000 ms connect timeout and, after the cast truncates, a 14000 ms read
            // timeout.
            int prefTimeout = AcceptSDK.getPrefTimeout() * 1000;
            L.d("AcceptBackendService", "fetchResponse timeout :" + prefTimeout);
            httpURLConnection.setConnectTimeout(prefTimeout);
            httpURLConnection.setReadTimeout((int)(prefTimeout * 1.4)); // 40% bigger timeout
            // This is a static setting of HttpURLConnection, so it applies to every
            // HttpURLConnection in the process, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            httpURLConnection.setRequestMethod(httpMethod); // http method
            httpURLConnection.addRequestProperty(HTTP_HEADER_ACCEPT, JSON_ACCEPT_FORMAT);
            // Output mode and the content type must be set before connect(); the body itself can
            // only be written after connect().
            if (formBody != null) {
                httpURLConnection.setDoOutput(true);
                httpURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            httpURLConnection.connect();
            if (formBody != null) {
                // the same encoding as the query string, without its leading "?"
                try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                    outputStream.write(urlWithParams("", formBody).substring(1).getBytes("UTF-8"));
                }
            }

            // the query parameters carry tokens and passwords, so only the bare URL is logged
            L.e("AcceptBackendService", "URL: " + urlString);
            InputStream inputStream;

            try {
                // Reading the input stream completes the request and reads the status line. For an
                // error status such as 404, it throws IOException, which is handled below.
                inputStream = urlConnection.getInputStream();
                L.e("AcceptBackendService", "RECEIVED");

            } catch (InterruptedIOException e) {
                // On a timeout, the code still tries to build an HTTP error from the status. If
                // reading the status fails too, that IOException reaches the outer catch and
                // becomes an IO error.
                return createErrorResponse(httpURLConnection, errorClass, isForCSVResponse);
            } catch (IOException e) {
                // no HTTP response at all: treat as an I/O failure
                if (httpURLConnection.getResponseCode() == -1) {
                    throw e;
                } else {
                    return createErrorResponse(httpURLConnection, errorClass, isForCSVResponse);
                }
            }

            int code = -1;
            code = httpURLConnection.getResponseCode();

            // A status of 200 or 201 is the only case in which the body is parsed as the success
            // type.
            if (code == 200 || code == 201) {
                try {
                    T result;
                    if (isForCSVResponse) {
                        // CSV mode supports only ProductItems. Any other response class is
                        // reported as a DESERIALIZER error through the JsonMappingException thrown
                        // here.
                        if (responseClass.equals(ProductItems.class)) {
                            result = (T) classInstanceFromInputForCSV(inputStream);
                        } else {
                            throw new JsonMappingException("Parse imput to Inventory Items failed");
                        }
                    } else {
                        result = classInstanceFromInput(responseClass, inputStream);
                    }
                    return new Response<>(result);
                } catch (JsonMappingException e) {
                    Error<K> error = Error.deserializerError(e);
                    return new Response<>(error);
                } catch (JsonParseException e) {
                    Error<K> error = Error.deserializerError(e);
                    return new Response<>(error);
                }
            } else {
                return createErrorResponse(httpURLConnection, errorClass, isForCSVResponse);
            }
        } catch (IOException e) {
            Error<K> error = Error.ioError(e);
            return new Response<>(error);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Error-body parsing is best effort: the body is null when errorClass is Void or the stream
     * cannot be parsed. In CSV mode the error stream is read as a product CSV instead. Reading the
     * status code can throw IOException, which propagates to fetchResponse's outer catch.
     */
    private <T, K> Response<T, K> createErrorResponse(HttpURLConnection httpURLConnection, Class<K> errorClass, boolean isForCSVResponse) throws IOException {
        Error<K> error;
        if (isForCSVResponse) {
            error = Error.httpError(httpURLConnection.getResponseCode(), classInstanceFromInputIgnoreErrors(httpURLConnection.getErrorStream()));
        } else {
            error = Error.httpError(httpURLConnection.getResponseCode(), classInstanceFromInputIgnoreErrors(errorClass, httpURLConnection.getErrorStream()));
        }

        return new Response<>(error);
    }

    /**
     * Puts "?" before the first pair and "&" before each later one, form-encoding keys and values.
     * A null value yields "key=". For example, "u" with {a: "x y"} gives "u?a=x+y". A null map
     * returns the URL unchanged. Pair order follows the map's iteration order, which HashMap does
     * not fix.
     */
    private String urlWithParams(final String urlString, Map<String, String> parameters) {
        StringBuilder builder = new StringBuilder();
        builder.append(urlString);

        if (parameters != null) {
            boolean hasFirstParam = true;
            for (String key : parameters.keySet()) {
                builder.append(hasFirstParam ? "?" : "&");
                hasFirstParam = false;
                builder.append(URLEncoder.encode(key));
                builder.append("=");

                if (parameters.get(key) != null) {
                    builder.append(URLEncoder.encode(parameters.get(key)));
                }
            }
        }

        return builder.toString();
    }

    /**
     * Used for error bodies, so any read or mapping exception is swallowed and null is returned in
     * its place.
     */
    private <T> T classInstanceFromInputIgnoreErrors(Class<T> tClass, InputStream inputStream) {
        if (tClass != Void.class) {
            try {
                return objectMapper.readValue(inputStream, tClass);
            } catch (IOException ignored) {

            }
        }
        return null;
    }

    /**
     * For Void the stream is never read and null is returned, so Void endpoints succeed with a
     * null body.
     */
    private <T> T classInstanceFromInput(Class<T> tClass, InputStream inputStream) throws IOException, JsonParseException, JsonMappingException {
        if (tClass != Void.class) {
            return objectMapper.readValue(inputStream, tClass);
        }

        return null;
    }

    /**
     * The first CSV line is a header whose column names are matched to ProductItem properties,
     * using ';' as the separator. All rows are read into one list at once. InputStreamReader
     * without a charset decodes with the platform default.
     */
    private ProductItems classInstanceFromInputForCSV(InputStream inputStream) throws IOException {
        List<ProductItems.ProductItem> productItemList = null;
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        CsvMapper csvMapper = new CsvMapper();

        CsvSchema csvSchema = csvMapper.schemaFor(ProductItems.ProductItem.class)
                .withColumnSeparator(CSV_SEPARATOR).withHeader();
        MappingIterator<ProductItems.ProductItem> itemMappingIterator = csvMapper
                .reader(ProductItems.ProductItem.class)
                .with(csvSchema)
                .readValues(inputStreamReader);
        productItemList = itemMappingIterator.readAll();

        ProductItems productItems = new ProductItems(productItemList);
        return productItems;
    }


    /**
     * CSV counterpart used for error streams; it returns null instead of throwing on a read or
     * mapping failure.
     */
    private ProductItems classInstanceFromInputIgnoreErrors(InputStream inputStream) {
        try {
            return classInstanceFromInputForCSV(inputStream);
        } catch (IOException ignored) {

        }
        return null;
    }



    /**
     * Each constructor sets exactly one of error and value. A successful value may itself be null,
     * for example for Void endpoints, so hasError is the way to tell the outcome apart.
     */
    public static class Response<SUCCESS_CLASS, ERROR_CLASS> {

        private Error<ERROR_CLASS> error;
        private SUCCESS_CLASS value;

        public Response(SUCCESS_CLASS value) {
            this.error = null;
            this.value = value;
        }

        public Response(Error<ERROR_CLASS> error) {
            this.error = error;
            this.value = null;
        }

        public boolean hasError() {
            return error != null;
        }

        public SUCCESS_CLASS getBody() {
            return value;
        }

        public Error<ERROR_CLASS> getError() {
            return error;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "value=" + value +
                    ", error=" + error +
                    '}';
        }
    }

    /**
     * httpErrorCode is -1 for IO and DESERIALIZER errors. optionalException is null for HTTP
     * errors. optionalBody is set only for HTTP errors and may still be null when the error body
     * could not be parsed.
     */
    public static class Error<T> {
        public final ErrorType type;
        public final Exception optionalException;
        public final int httpErrorCode;
        public final T optionalBody;

        Error(ErrorType type, Exception optionalException, int httpErrorCode, T optionalBody) {
            this.type = type;
            this.optionalException = optionalException;
            this.httpErrorCode = httpErrorCode;
            this.optionalBody = optionalBody;
        }

        public static <T> Error<T> ioError(Exception e) {
            return new Error<>(ErrorType.IO, e, -1, null);
        }

        public static <T> Error<T> deserializerError(Exception e) {
            return new Error<>(ErrorType.DESERIALIZER, e, -1, null);
        }

        public static <T> Error httpError(int code, T body) {
            return new Error<>(ErrorType.HTTP, null, code, body);
        }

        @Override
        public String toString() {
            return "Error{" +
                    "type=" + type +
                    ", optionalException=" + optionalException +
                    ", httpErrorCode=" + httpErrorCode +
                    ", optionalBody=" + optionalBody +
                    '}';
        }

        public enum ErrorType {
            IO, DESERIALIZER, HTTP
        }
    }

    /**
     * The constant names are sent unchanged as the terminal_type parameter, so renaming a constant
     * changes what the backend receives.
     */
    private enum TerminalTypeForFirmware {
        spm2, spm2_o2, spm2_bijli, posmate, postmate2, spm20, test;

        /**
         * A linear, case-insensitive scan over all constants. Null or unknown input matches
         * nothing and returns spm2.
         */
        public static TerminalTypeForFirmware fromString(String s) {
            for (TerminalTypeForFirmware terminalTypeForFirmware : TerminalTypeForFirmware.values()) {
                if (terminalTypeForFirmware.name().equalsIgnoreCase(s)) {
                    return terminalTypeForFirmware;
                }
            }
            return spm2;
        }
    }

}
