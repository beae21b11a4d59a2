/*
 * OkHttp interceptor that adds an HTTP Basic Authorization header to each request, except POSTs to
 * three endpoints: username reminder, password reset request and version info. It then sends the
 * request on. A 401 answer becomes an UnauthorizedException, and the response is closed first.
 * Credentials come from the constructor and can be replaced through setCredentials; they are read
 * anew for each request.
 */
package de.evlabex.epos.mswitch.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import de.evlabex.epos.exceptions.UnauthorizedException;
import de.evlabex.epos.model.user.UserCredentials;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds basic authentication to requests that are not exempt and fails on 401 responses.
 */
public class AuthInterceptor implements Interceptor {

    public AuthInterceptor(UserCredentials userCredentials) {
        this.credentials = userCredentials;
    }

    /**
     * If this is null, or the user name or password is empty, requests go out with no
     * Authorization header.
     */
    private UserCredentials credentials;

    public void setCredentials(UserCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // Exemption depends only on method and URL, never on the credentials.
        if (shouldAddAuthorization(chain)) {
            // add the authorization header
            if (credentials != null && !TextUtils.isEmpty(credentials.getUserName()) && !TextUtils.isEmpty(credentials.getPassword())) {
                // For user "user" and password "secret" this gives "user:secret", which encodes to
                // "dXNlcjpzZWNyZXQ=". getBytes uses the platform default charset.
                String credentialsCombi = credentials.getUserName() + ":" + credentials.getPassword();
                // NO_WRAP keeps the Base64 value on one line, since a line break inside a header
                // value would break the header.
                builder.addHeader("Authorization", "Basic " + Base64.encodeToString (credentialsCombi.getBytes(), Base64.NO_WRAP));
            }
        }
        Response response = chain.proceed(builder.build());

        // This check also runs for exempt requests. The response is closed before throwing because
        // no caller will receive it to close.
        if (response.code() == 401) {
            response.close();
            throw new UnauthorizedException();
        }

        return response;
    }

    private boolean shouldAddAuthorization(Chain chain) {

        return !(isExemptRequest(chain));
    }

    /**
     * Check if the request is exempt from having an authorization header added to it.
     *
     * @param chain the chain
     * @return true if the request is exempt, false otherwise
     */
    private boolean isExemptRequest(Chain chain) {

        // Each check is a substring match on the full URL, so the query must appear exactly as
        // written: "credentials?x=1&action=remindUsername" is not exempt.
        return isRemindUsernameRequest(chain) ||
                isPasswordResetRequest(chain) ||
                isVersionRequest(chain);
    }

    private boolean isRemindUsernameRequest(Chain chain) {
        return chain.request().method().equals("POST") &&
                chain.request().url().toString().contains("mswitch-server/v1/security/credentials?action=remindUsername");
    }

    private boolean isPasswordResetRequest(Chain chain) {
        return chain.request().method().equals("POST") &&
                chain.request().url().toString().contains("mswitch-server/v1/security/credentials?action=requestPasswordReset");
    }

    private boolean isVersionRequest(Chain chain) {
        // Only POST is exempt here; a GET to the version path would still carry the header.
        return chain.request().method().equals("POST") &&
                chain.request().url().toString().contains("mswitch-server/v1/info/version");
    }
}
