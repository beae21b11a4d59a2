/*
 * Post-processes responses to POST /mswitch-server/v1/sales/. It reads the body text and forces
 * status 200 when that text contains an "operation" key. It then rebuilds the response with the
 * same text and content type. All other requests pass through untouched.
 */
package de.evlabex.epos.mswitch.interceptor;

import de.evlabex.epos.exceptions.UnknownException;
import de.evlabex.epos.util.CheckParam;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Filter for normalizing sales responses.
 */
public class SalesResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        CheckParam.isNotNull("chain", chain);

        Response response = chain.proceed(chain.request());

        if (response == null) {
            throw new UnknownException("No response");
        }

        // encodedPath must match exactly, trailing slash included, so a POST to
        // /mswitch-server/v1/sales is left as is.
        if (chain.request().method().equals("POST") &&
                chain.request().url().encodedPath().equals("/mswitch-server/v1/sales/")) {
            // sales performed
            String responseBodyString = response.body().string(); // read the body before it vanishes
            // Kept so the rebuilt body carries the same media type as the original.
            MediaType contentType = response.body().contentType();
            Response.Builder builder = response.newBuilder();
            if (builder != null) {

                // treat the response as successful, if it contains an operation
                if (responseBodyString.contains("\"operation\"")) {
                    // This is a plain text search, so the key anywhere in the body, even nested,
                    // counts; a 400 whose body has "operation" becomes 200.
                    builder.code(200);
                }

                // set back the body
                builder.body(ResponseBody.create(contentType, responseBodyString));
                // A new body is needed because string() consumed the original one; code later in
                // the chain would otherwise find nothing to read.
                response = builder.build();
            }
        }

        return response;
    }
}
