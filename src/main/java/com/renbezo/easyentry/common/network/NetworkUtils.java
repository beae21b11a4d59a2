/*
 * Collects network helpers: connectivity checks, RestTemplate construction, form-style request
 * entities, OkHttp downloads and a WebView request fetcher. getRestTemplate wires a Jackson
 * converter, a wrapping request factory and a JsonFormatInterceptor carrying the chosen
 * Content-Type, so every call through that template is logged and gets those headers. The OkHttp
 * helpers each build a fresh client per call. shouldInterceptRequest runs its client through
 * enableTlsOnPreLollipop, which only changes the builder on API 16 to 20.
 */
package com.renbezo.easyentry.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * <p>
 * This class Manage Network connectivity related utilities.
 * </p>
 */

public class NetworkUtils {

	/**
	 * Checks if is device online.
	 * 
	 * @return true, if is device online
	 */
	public static boolean deviceIsOnline(Context context) {
		// Starts false, so a missing ConnectivityManager, no active network or any exception while
		// querying all report offline.
		boolean deviceIsOnline = false;
		try {
			final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connManager != null) {
				final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
				deviceIsOnline = (networkInfo != null) && networkInfo.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceIsOnline;
	}

	/**
	 * Utility method used for checking if Google can be reached.
	 * 
	 * @return true, if Google answered with HTTP 200
	 */
	public static boolean isGoogleAvailable() {

		HttpURLConnection urlc = null;
		boolean isAvailable = false;
		try {
			URL url = new URL("https://www.google.de/");
			urlc = (HttpURLConnection) url.openConnection();
			// Only the connect phase is bounded to one second; reading the status uses the
			// connection's default read timeout. Any IOException yields false, as does any status
			// other than 200.
			urlc.setConnectTimeout(1000);
			urlc.connect();
			if (urlc.getResponseCode() == 200) {// HttpURLConnection.HTTP_OK
				isAvailable = true;
			}

		} catch (IOException e) {
			Log.e("", "Error in isGoogleAvailable: ", e);
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return isAvailable;
	}

	/**
	 * This method sets all the required configurations
	 * 
	 * @param context
	 * @return RestTemplate
	 */

	public static RestTemplate getRestTemplate(Context context) {
		// Defaults to the form-encoded Content-Type.
		return getRestTemplate(context, JsonFormatInterceptor.XWWWFORM);
	}

	public static RestTemplate getRestTemplate(Context context, String mimeType) {
		RestTemplate restTemplate = new RestTemplate();
		MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
		// Appended after the template's default converters; Spring uses the first converter able
		// to read or write a type, so defaults that accept a type take precedence over Jackson.
		restTemplate.getMessageConverters().add(converter);
		// Wraps whatever factory the template already has, so it runs after construction and
		// before any request is made.
		restTemplate.setRequestFactory(new JsonFormatHeaderRequestFactory(restTemplate.getRequestFactory()));
		List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
		if (interceptors == null) {
			interceptors = new ArrayList<ClientHttpRequestInterceptor>();
		}
		// Every request through this template gets mimeType as its Content-Type through the
		// interceptor's header setup.
		interceptors.add(new JsonFormatInterceptor(mimeType));
		restTemplate.setInterceptors(interceptors);

		return restTemplate;
	}

	public static void logout() {
	}

	/**
	 * To read whole JSON String from input stream
	 * 
	 * @param inputStream
	 * @return String
	 * @throws IOException
	 */
	public static String readInputstream(InputStream inputStream) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder inputLine = new StringBuilder();
		String tempLine = "";
		// readLine drops line terminators, so lines are joined with no separator: a, newline, b
		// yields ab. The reader decodes with the platform default charset.
		while ((tempLine = in.readLine()) != null) {
			inputLine.append(tempLine);
		}
		return inputLine.toString();
	}

	public static HttpEntity<?> getRequestEntity(String name, String value) {
		return getRequestEntity(name, value, null, null);
	}

	public static HttpEntity<?> getRequestEntity(String name, String value, String name2, String value2) {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// A null name skips its pair while a null value is still stored under a non-null name; if
		// name equals name2, both values end up under one key in insertion order.
		if (name != null) {
			map.add(name, value);
		}

		if (name2 != null) {
			map.add(name2, value2);
		}

		return getRequestEntity(map);
	}

	public static HashMap<String, String> getRequestBody(StringPair... pairs) {
		// Null or empty varargs give an empty map; later pairs overwrite earlier ones with the
		// same key.
		if (pairs == null || pairs.length == 0) {
			return new HashMap<String, String>();
		}
		HashMap<String, String> body = new HashMap<String, String>(pairs.length);
		for (StringPair pair : pairs) {
			body.put(pair.getKey(), pair.getValue());
		}
		return body;
	}

	public static HttpEntity<?> getRequestEntity(MultiValueMap<String, String> map) {
		// No headers are set here, so the Content-Type comes from the template's converters and
		// interceptor.
		HttpHeaders headers = new HttpHeaders();
		return new HttpEntity<Object>(map, headers);
	}

	public static InputStream downloadFile(String url, int timeoutInSeconds) throws IOException {
		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// The same limit applies separately to connect, write and read; in OkHttp a value of zero
		// means no timeout.
		final OkHttpClient okHttpClient = builder.connectTimeout(timeoutInSeconds, TimeUnit.SECONDS)
				.writeTimeout(timeoutInSeconds, TimeUnit.SECONDS).readTimeout(timeoutInSeconds, TimeUnit.SECONDS)
				.build();
		final Request request = new Request.Builder().url(url).build();
		final Response response = okHttpClient.newCall(request).execute();
		// A non-2xx status closes the response and returns null, while I/O failures propagate as
		// IOException. On success the caller owns the returned stream and must close it to release
		// the connection.
		if (!response.isSuccessful()) {
			response.close();
			return null;
		}
		return response.body().byteStream();
	}

	public static InputStream downloadFileThrowing(String url, int timeoutInSeconds) throws ResourceAccessException {
		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		final OkHttpClient okHttpClient = builder.connectTimeout(timeoutInSeconds, TimeUnit.SECONDS)
				.writeTimeout(timeoutInSeconds, TimeUnit.SECONDS).readTimeout(timeoutInSeconds, TimeUnit.SECONDS)
				.build();
		final Request request = new Request.Builder().url(url).build();
		try {
			final Response response = okHttpClient.newCall(request).execute();
			if (!response.isSuccessful()) {
				response.close();
				// ResourceAccessException is unchecked and not an IOException, so it leaves the
				// method directly rather than through the catch below.
				throw new ResourceAccessException("Download not successful.response:" + response);
			}
			return response.body().byteStream();
		} catch (IOException e) {
			e.printStackTrace();
			// Network and timeout failures are rethrown as ResourceAccessException with the
			// original cause attached.
			throw new ResourceAccessException("Download not successful.", e);
		}
	}

	private static SSLConnectionSocketFactory createSocketFactory() {
		SSLContext sc = null;
		SSLConnectionSocketFactory sslSf = null;
		try {
			sc = SSLContexts.custom().useTLS().build();

			String[] tlsVersions = { "TLSv1.1", "TLSv1.2" };
			// Restricts the Apache socket factory to TLSv1.1 and TLSv1.2; null cipher suites means
			// the context defaults. If building the context fails, the trace is printed and null
			// is returned.
			sslSf = new SSLConnectionSocketFactory(sc, tlsVersions, null, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			e.printStackTrace();
		}
		return sslSf;

	}

	/**
	 * Adds support for TLS 1.2 on Pre-Lollipop
	 */
	public static OkHttpClient.Builder enableTlsOnPreLollipop(OkHttpClient.Builder client) {
		// Before Lollipop the default SSL socket factory doesn't enable TLS 1.1 and 1.2.
		if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 21) {
			try {
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
						.getDefaultAlgorithm());
				trustManagerFactory.init((KeyStore) null);
				TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
				// Requires exactly one X509TrustManager; otherwise the IllegalStateException is
				// caught below, logged, and the builder is returned before any setting was
				// changed.
				if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
					throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
				}
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, trustManagers, null);
				// TlsSocketFactory enables TLS v1.1 and v1.2 on every created socket
				final SSLSocketFactory tlsSSLSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
				X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
				client.sslSocketFactory(tlsSSLSocketFactory, trustManager);

				// Add support for all specs.
				List<ConnectionSpec> specs = new ArrayList<>();
				specs.add(ConnectionSpec.MODERN_TLS);
				specs.add(ConnectionSpec.COMPATIBLE_TLS);
				// CLEARTEXT keeps plain http URLs working once connectionSpecs replaces the
				// builder's default list.
				specs.add(ConnectionSpec.CLEARTEXT);
				// Apply the specs.

				client.connectionSpecs(specs);

			} catch (Exception exc) {
				Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
			}
		}

		return client;
	}

	public static WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		OkHttpClient.Builder b = new OkHttpClient.Builder();
		// A new client per call, with the TLS setup applied only on API 16 to 20.
		OkHttpClient client = enableTlsOnPreLollipop(b).build();

		try {
			Request request = new Request.Builder().url(url).build();
			Response response = client.newCall(request).execute();

			String contentType = response.header("content-type");
			// Try to read it as it can be capitalized by the web server
			if (contentType == null) {
				contentType = response.header("Content-Type");
			}
			// defaultMime is text/html as it is always a request that returns html code.
			String defaultMime = "text/html";
			// A response with no content type header falls back to text/html, and with no charset
			// parameter the encoding stays ISO-8859-1.
			if (contentType == null)
				contentType = defaultMime;

			String charsetKey = "charset=";
			// Worked example: text/html; charset=UTF-8 gives mimeTypeEnd 9 and charsetStart 11, so
			// trueStart is 19, encode is UTF-8 (everything after charset=) and mimeType is
			// text/html.
			int mimeTypeEnd = contentType.indexOf(';');
			int charsetStart = contentType.indexOf(charsetKey);

			String mimeType = contentType;
			// Default encode format.
			String encode = "ISO-8859-1";

			if (charsetStart != -1) {
				int trueStart = charsetStart + charsetKey.length();
				encode = contentType.substring(trueStart);
			}
			if (mimeTypeEnd != -1)
				mimeType = contentType.substring(0, mimeTypeEnd);
			InputStream data = null;

			// The stream stays open for the WebView to read, and the status is not checked, so
			// error responses are passed on with their body.
			data = response.body().byteStream();

			return new WebResourceResponse(mimeType, encode, data);
		} catch (Exception e) {
			Log.e("WebViewActivity", "WebViewActivity", e);
		}
		// Any failure, including a network error, returns null; a WebViewClient returning that
		// lets the WebView load the URL itself.
		return null;
	}

}
