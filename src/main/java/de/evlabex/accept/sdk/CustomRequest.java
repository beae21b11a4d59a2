/*
 * Describes one backend call as a template that EvlabexAPI runs through execute: the subclass
 * supplies getURI and parseResponse. execute calls validateRequest, preExecuteRequest, the HTTP
 * exchange, parseResponse, preReturnResult and postExecuteRequest in that order. Query parameters
 * come from plain key/value pairs and from session parameters, whose values are looked up only
 * when buildUrl runs. Each execute resets apiResult and result, so a call's outcome is read
 * afterwards from the returned ApiResult or from getResult. cancelRequest may run on another
 * thread; it sets a flag and disconnects the live connection, so a blocked exchange ends and is
 * reported as Cancelled.
 */
package de.evlabex.accept.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the accept backend: its method, parameters (sent in the query string), an optional multipart
 * body, the relative URI and how the answer is parsed. EvlabexAPI runs it.
 *
 * @param <T> the parsed result
 */
public abstract class CustomRequest<T> {

    public enum RequestType {
        GET, POST, PUT, DELETE
    }

    /** CANCEL_OLD cancels running requests of the same class when this one starts. */
    public enum RequestCollisionPolicy {
        PARALLEL, CANCEL_OLD
    }

    private final RequestType requestType;
    private final RequestCollisionPolicy collisionPolicy;
    private final boolean tracked;
    /**
     * Plain query parameters kept in insertion order, so the query string comes out in a stable
     * order; null values are never stored.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Session parameters whose values are resolved at send time from the map EvlabexAPI passes in;
     * because this is a set, adding one twice has no effect.
     */
    private final Set<RequestParam> sessionParams = new LinkedHashSet<>();
    /**
     * Form body; execute writes it only for methods other than GET.
     */
    private MultipartEntity postEntity;
    private ApiResult apiResult = new ApiResult();
    private T result;
    private String assignedName = "";
    /**
     * Volatile because cancelRequest writes these fields from another thread while execute reads
     * them. The flag is never cleared, so a cancelled request stays cancelled on any later
     * execute.
     */
    private volatile boolean cancelled = false;
    /**
     * Set only while execute is inside its exchange and cleared in its finally, so cancelRequest
     * can disconnect only during that window.
     */
    private volatile HttpURLConnection connection;

    protected CustomRequest(RequestType requestType, RequestCollisionPolicy collisionPolicy) {
        this(requestType, collisionPolicy, true);
    }

    /**
     * @param tracked whether the request is listed in AcceptSDK's running requests while it runs (and so can be
     *                found and cancelled by class)
     */
    protected CustomRequest(RequestType requestType, RequestCollisionPolicy collisionPolicy, boolean tracked) {
        this.requestType = requestType;
        this.collisionPolicy = collisionPolicy;
        this.tracked = tracked;
    }

    /** The path below the API root, e.g. "payments.json". */
    protected abstract String getURI();

    protected abstract T parseResponse(String responseBody) throws JSONException, ParseException;

    protected void preExecuteRequest() {
    }

    /** A reason not to send the request at all (checked before sending), or null. */
    protected ApiResult.Fail validateRequest() {
        return null;
    }

    /** The result handed to the listener; by default what parseResponse returned. */
    protected T preReturnResult() {
        return result;
    }

    /** Runs after the result is set, before the listener is told. */
    protected void postExecuteRequest() {
    }

    protected void addGETParam(RequestParam param) {
        sessionParams.add(param);
    }

    /**
     * A null value is dropped, so optional fields can be passed directly. Putting an existing key
     * again replaces its value but keeps its original place in the query.
     */
    protected void addGETParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    protected void setPostEntity(MultipartEntity entity) {
        this.postEntity = entity;
    }

    protected ApiResult getApiResult() {
        return apiResult;
    }

    protected void fail(ApiResult.Fail fail, String message) {
        apiResult.fail(fail, message);
    }

    public T getResult() {
        return result;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public RequestCollisionPolicy getCollisionPolicy() {
        return collisionPolicy;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void assignName(String name) {
        // Null becomes the empty string, so getAssignedName never returns null.
        this.assignedName = name == null ? "" : name;
    }

    public String getAssignedName() {
        return assignedName;
    }

    public void cancelRequest() {
        // The flag is set before disconnecting, so the IOException that the disconnect causes
        // inside execute already sees cancelled and is reported as Cancelled, not Network. If this
        // is called before execute, it only sets the flag, and execute then returns Cancelled
        // without connecting.
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The full URL: the API root plus getURI(), or getURI() itself when it is absolute; with the query. */
    String buildUrl(String apiRoot, Map<RequestParam, String> sessionValues) throws UnsupportedEncodingException {
        String uri = getURI();
        // An absolute http or https URI bypasses apiRoot, so a request can address another host.
        StringBuilder url = new StringBuilder(uri.startsWith("http://") || uri.startsWith("https://") ? uri : apiRoot + uri);
        Map<String, String> query = new LinkedHashMap<>();
        // Session values go first; a session parameter with no entry in sessionValues, such as a
        // missing token, is left out of the query.
        for (RequestParam param : sessionParams) {
            String value = sessionValues.get(param);
            if (value != null) {
                query.put(param.getKey(), value);
            }
        }
        // Plain parameters come after; one with the same key as a session parameter replaces that
        // value in its place.
        query.putAll(params);
        char separator = url.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = '&';
        }
        return url.toString();
    }

    /**
     * Sends the request and parses the answer; failures end in the ApiResult. Only 200 and 201 succeed; 401 is
     * Unauthorized, 503 ServerDeploy, other 5xx InternalServerError, other codes ValidationError; a timeout is
     * NetworkTimeOut and any other I/O failure Network.
     */
    ApiResult execute(String apiRoot, Map<RequestParam, String> sessionValues, int timeoutSeconds, SSLSocketFactory sslSocketFactory) {
        // Reset on every call, so a reused request never returns an earlier outcome.
        apiResult = new ApiResult();
        result = null;
        if (cancelled) {
            apiResult.fail(ApiResult.Fail.Cancelled);
            return apiResult;
        }
        // Validation runs before preExecuteRequest, so a rejected request never reaches the hooks
        // or the network.
        ApiResult.Fail invalid = validateRequest();
        if (invalid != null) {
            apiResult.fail(invalid);
            return apiResult;
        }
        preExecuteRequest();
        String body = null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(buildUrl(apiRoot, sessionValues)).openConnection();
            // Published for cancelRequest before any blocking call on the connection.
            connection = c;
            // The custom factory applies only to HTTPS and only when one was built; otherwise the
            // platform default is used.
            if (c instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) c).setSSLSocketFactory(sslSocketFactory);
            }
            c.setConnectTimeout(timeoutSeconds * 1000);
            // The read timeout is 1.4 times the connect timeout, computed in long before the cast:
            // 30 seconds gives 30000 ms to connect and 42000 ms to read.
            c.setReadTimeout((int) (timeoutSeconds * 1400L));
            c.setRequestMethod(requestType.name());
            c.setRequestProperty("Accept", "application/json");
            // GET never sends a body, even when one was set.
            if (postEntity != null && requestType != RequestType.GET) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", postEntity.getContentType().getValue());
                try (OutputStream out = c.getOutputStream()) {
                    postEntity.writeTo(out);
                }
            }
            int status = c.getResponseCode();
            // Codes of 400 and up are read from the error stream, which can be null; the body is
            // then empty.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            body = in == null ? "" : read(in);
            // Any other code, including 204 and any 3xx that reaches here, falls through to
            // ValidationError.
            if (status == 200 || status == 201) {
                result = parseResponse(body);
            } else if (status == 401) {
                apiResult.fail(ApiResult.Fail.Unauthorized, body);
            } else if (status == 503) {
                apiResult.fail(ApiResult.Fail.ServerDeploy, body);
            } else if (status >= 500) {
                apiResult.fail(ApiResult.Fail.InternalServerError, body);
            } else {
                // For a 4xx body such as {"message":"Amount too low"}, the message becomes the
                // failure text, and the same JSON is then scanned for payment errors. A body that
                // is not JSON keeps the raw text as the message and yields no payment errors.
                apiResult.fail(ApiResult.Fail.ValidationError, errorMessage(body));
                try {
                    apiResult.parsePaymentErrors(new JSONObject(body));
                } catch (JSONException ignored) {
                    // not a JSON error body
                }
            }
        } catch (SocketTimeoutException e) {
            // A timeout or I/O error after cancelRequest is reported as Cancelled, since the
            // disconnect itself caused it.
            apiResult.fail(cancelled ? ApiResult.Fail.Cancelled : ApiResult.Fail.NetworkTimeOut, e.getMessage());
        } catch (IOException e) {
            apiResult.fail(cancelled ? ApiResult.Fail.Cancelled : ApiResult.Fail.Network, e.getMessage());
        } catch (JSONException | ParseException | RuntimeException e) {
            L.e(this, "Unexpected answer: " + body, e);
            apiResult.fail(ApiResult.Fail.Unexpected, e.getMessage());
        } finally {
            // Cleared on every path, so a later cancelRequest does not touch a finished
            // connection.
            connection = null;
        }
        // preReturnResult runs on failures too; by default it returns result, which is still null
        // after any failure.
        result = preReturnResult();
        apiResult.setResult(result);
        postExecuteRequest();
        return apiResult;
    }

    /**
     * Picks error_description, then message, then the raw body; a JSON body with neither key also
     * falls back to the raw body.
     */
    private static String errorMessage(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("error_description")) {
                return json.optString("error_description");
            }
            if (json.has("message")) {
                return json.optString("message");
            }
        } catch (JSONException ignored) {
            // not JSON
        }
        return body;
    }

    /**
     * The stream is closed even if reading fails, and the bytes are decoded as UTF-8 whatever
     * charset the response declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + requestType + " " + getURI() + ")";
    }
}
