package de.evlabex.epos.internal;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Currency;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import de.evlabex.epos.model.backend.Environment;
import de.evlabex.epos.model.user.UserCredentials;
import de.evlabex.epos.mswitch.MswitchApi;
import de.evlabex.epos.mswitch.converter.CurrencyDeserializer;
import de.evlabex.epos.mswitch.converter.ServerInfoConverterFactory;
import de.evlabex.epos.mswitch.interceptor.AuthInterceptor;
import de.evlabex.epos.mswitch.interceptor.ConnectivityInterceptor;
import de.evlabex.epos.mswitch.interceptor.ErrorResponseInterceptor;
import de.evlabex.epos.mswitch.interceptor.SalesResponseInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Holds the SDK's backend setup and the Retrofit client built from it: OkHttp with the connectivity,
 * authorization, sales and error interceptors, Jackson for the bodies and RxJava2 for the calls.
 * The client is rebuilt when the environment changes; new credentials take effect on the next call.
 * The system property easyentry.payment.server (an https base URL) points the client at another backend
 * than the environment names, and easyentry.payment.server.cert (a PEM file) is the certificate it trusts
 * there. Unset, the environment's URL and the platform's trust stand.
 */
abstract class ApiClientBase<T> {

  static final String SERVER_PROPERTY = "easyentry.payment.server";
  static final String SERVER_CERT_PROPERTY = "easyentry.payment.server.cert";

  private final Class<T> apiType;
  private SdkConfig config;
  private AuthInterceptor authInterceptor;
  private T api;

  ApiClientBase(SdkConfig config, Class<T> apiType) {
    this.config = config;
    this.apiType = apiType;
    createRetrofit(config.getEnvironment().getUrl(), createObjectMapper(), apiType);
  }

  /** The public-model facade over the Retrofit API. */
  public abstract MswitchApi getApiWrapper();

  /** Whether a response with a property the data objects do not know fails to parse. */
  public boolean shouldFailOnUnknownProperties() {
    return true;
  }

  public T getApi() {
    return api;
  }

  public SdkConfig getConfig() {
    return config;
  }

  public SdkConfig getBackendConfig() {
    return config;
  }

  /** Points the SDK at another backend and rebuilds the client for it. */
  public void updateEnvironment(Environment environment) {
    config = new SdkConfig(config.getContext(), environment, config.getCredentials());
    createRetrofit(environment.getUrl(), createObjectMapper(), apiType);
  }

  /** Uses these credentials for the calls that follow. */
  public void updateUserCredentials(UserCredentials credentials) {
    config = new SdkConfig(config.getContext(), config.getEnvironment(), credentials);
    authInterceptor.setCredentials(credentials);
  }

  protected ObjectMapper createObjectMapper() {
    SimpleModule module = new SimpleModule();
    module.addDeserializer(Currency.class, new CurrencyDeserializer());
    return new ObjectMapper()
        .registerModule(new ThreeTenModule())
        .registerModule(new KotlinModule.Builder().build())
        .registerModule(module)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, shouldFailOnUnknownProperties())
        .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true)
        .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);
  }

  protected void createRetrofit(String baseUrl, ObjectMapper objectMapper, Class<T> apiType) {
    authInterceptor = new AuthInterceptor(config.getCredentials());
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .addInterceptor(new ConnectivityInterceptor(config.getContext()))
        .addInterceptor(authInterceptor)
        .addInterceptor(new SalesResponseInterceptor())
        .addInterceptor(new ErrorResponseInterceptor(objectMapper));
    String server = System.getProperty(SERVER_PROPERTY);
    if (server != null && !server.isEmpty()) {
      baseUrl = server;
      String cert = System.getProperty(SERVER_CERT_PROPERTY);
      if (cert != null && !cert.isEmpty()) {
        X509TrustManager trustManager = trustManagerFor(cert);
        builder.sslSocketFactory(sslContextFor(trustManager).getSocketFactory(), trustManager);
      }
    }
    OkHttpClient client = builder.build();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(ServerInfoConverterFactory.create())
        .addConverterFactory(JacksonConverterFactory.create(objectMapper))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
    api = retrofit.create(apiType);
  }

  /** A trust manager that trusts the certificate in this PEM file. */
  private static X509TrustManager trustManagerFor(String pemFile) {
    try (InputStream in = new FileInputStream(pemFile)) {
      KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
      trusted.load(null, null);
      trusted.setCertificateEntry("payment-server", CertificateFactory.getInstance("X.509").generateCertificate(in));
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(trusted);
      return (X509TrustManager) factory.getTrustManagers()[0];
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read the payment server certificate " + pemFile, e);
    }
  }

  private static SSLContext sslContextFor(X509TrustManager trustManager) {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, new X509TrustManager[]{trustManager}, null);
      return context;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
