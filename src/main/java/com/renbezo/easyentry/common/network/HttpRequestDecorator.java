/*
 * Wraps an HTTP request so callers can change its headers. The first getHeaders call copies the
 * wrapped request's header entries into a new HttpHeaders. Later calls return that same copy, so
 * changes made through it persist.
 */
package com.renbezo.easyentry.common.network;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.support.HttpRequestWrapper;

public class HttpRequestDecorator extends HttpRequestWrapper {

    private boolean existingHeadersAdded;
    private HttpHeaders httpHeaders;

    public HttpRequestDecorator(HttpRequest request) {
        super(request);
    }

    @Override
    public HttpHeaders getHeaders() {
        if (!existingHeadersAdded) {
            httpHeaders = new HttpHeaders();
            httpHeaders.putAll(getRequest().getHeaders());
            existingHeadersAdded = true;
        }
        return httpHeaders;
    }

}
