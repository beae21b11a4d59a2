/*
 * Logs and decorates every outgoing RestTemplate request as a Spring client interceptor. intercept
 * wraps the request, adds JSON-format, gzip and Accept headers and the Content-Type given to the
 * constructor, then logs the URL, headers, body and an equivalent curl command before passing the
 * request down the chain. The response is wrapped, its body read to a string for the log, and the
 * wrapper returned. On a RestClientException the error is logged and the wrapper is returned, or
 * null if execution never produced one.
 */
package com.renbezo.easyentry.common.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Scanner;
import java.util.Set;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestClientException;

public final class JsonFormatInterceptor implements ClientHttpRequestInterceptor {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	public static final String XWWWFORM = "application/x-www-form-urlencoded;&#32;charset=utf-8";
	public static final String JSON = "application/json;charset=UTF-8";

	/**
	 * Parsed by MediaType.parseMediaType on each request, so a malformed value fails inside
	 * intercept rather than in the constructor.
	 */
	String headerContentType = XWWWFORM;

	public JsonFormatInterceptor(String headerContentType) {
		this.headerContentType = headerContentType;

	}

	public static String convertStreamToString(java.io.InputStream is) {
		if (is == null)
			return "";
		// The \A delimiter matches only at the start of input, so the single token is the whole
		// stream; an empty stream has no token and yields an empty string. Scanner decodes with
		// the platform default charset.
		Scanner s = new Scanner(is).useDelimiter("\\A");
		String result = s.hasNext() ? s.next() : "";
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int copy(InputStream input, OutputStream output)
			throws IOException {
		int count = 0;
		byte[] buffer = new byte[4096];
		int n;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		// Precondition: input must support mark/reset with a mark already set, or reset throws
		// IOException; a successful reset lets the caller read the same bytes again after the
		// copy.
		input.reset();
		return count;
	}

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution)
			throws IOException {
		HttpRequest decoratedRequest = new HttpRequestDecorator(request);
		HttpHeaders headers = decoratedRequest.getHeaders();
		// add appends to any value already present, while setContentType and setAccept below
		// replace theirs.
		headers.add("x-li-format", "json");
		headers.add("Accept-Encoding", "gzip");
		headers.setContentType(MediaType.parseMediaType(headerContentType));
		headers.setAccept(MediaType.parseMediaTypes("*/*"));

		String bodyString = new String(body, "UTF-8");

		Log.v("EasyEntry", "URL: " + request.getURI()
		        + "        Request Header: " + decoratedRequest.getHeaders().toSingleValueMap() + "         Request Body: "
		                + bodyString);
		logCurl(decoratedRequest, bodyString);
		ClientHttpResponse result = null;
		BufferingClientHttpResponseWrapper response = null;
		try {
			response = new BufferingClientHttpResponseWrapper(execution
					.execute(decoratedRequest, body));
			String stringResponse =convertStreamToString(response.getBody());
			Log.v("EasyEntry", "Response Code: " + response.getStatusCode()
		        + "          Response Header: " + response.getHeaders().toSingleValueMap() + "       Response Stream: "
		                + stringResponse);
			response.close();
			return response;
		} catch (RestClientException e) {
			Log.e("EasyEntry", "Error:" + e);
			Log.e("EasyEntry", "Error Body:" + e.getLocalizedMessage());
			// response stays null when execute itself threw, so there is no body to log and null
			// is returned.
			if (response == null) {
				Log.e("EasyEntry", "Response is null!");
			} else {
				Log.e("EasyEntry", "Response Stream: "
						+ convertStreamToString(response.getBody()));
				result = response;
				response.close();
			}
		}
		return result;
	}

	public void logCurl(HttpRequest request, String payload) throws IOException {

		String headersText = "";

		String cmdLine = "curl -X " + request.getMethod();
		HttpHeaders headers = request.getHeaders();

		boolean compressed = false;
		Set<String> keys = headers.keySet();
		String[] keysarray = keys.toArray(new String[keys.size()]);
		int n = keys.size();
		for (int i = 0; i < n; ++i) {
			String headerName = keysarray[i];
			// Several values for one header are joined with commas, so compressed is set only when
			// the whole joined value equals gzip; a request that already carried Accept-Encoding
			// gzip gets gzip,gzip after intercept and is logged without --compressed.
			String headerValue = TextUtils.join(",", headers.get(headerName));
			if ("Accept-Encoding".equalsIgnoreCase(headerName)
					&& "gzip".equalsIgnoreCase(headerValue)) {
				compressed = true;
			}
			headersText = " -H \"" + headerName + ": " + headerValue + "\"";
			cmdLine += headersText;
		}
		if (!TextUtils.isEmpty(payload))
			cmdLine += " --data $'" + payload.replace("\n", "\\n") + "'";

		cmdLine += compressed ? " --compressed " : " ";

		cmdLine += "'" + request.getURI() + "'";

		Log.v("EasyEntry", cmdLine);
	}

}
