package com.renbezo.easyentry.common.network;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;

import java.io.IOException;
import java.net.URI;

/**
 * Creates requests with the wrapped factory and asks the server for JSON on each of them.
 */
public class JsonFormatHeaderRequestFactory implements ClientHttpRequestFactory {
	private final ClientHttpRequestFactory delegate;

	public JsonFormatHeaderRequestFactory(ClientHttpRequestFactory delegate) {
		this.delegate = delegate;
	}

	@Override
	public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
		ClientHttpRequest request = delegate.createRequest(uri, httpMethod);
		request.getHeaders().set("x-li-format", "json");
		return request;
	}
}
