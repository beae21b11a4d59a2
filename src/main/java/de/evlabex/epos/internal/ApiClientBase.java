package de.evlabex.epos.internal;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.threetenbp.ThreeTenModule;

import java.util.Currency;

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
 */
abstract class ApiClientBase<T> {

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
        .registerModule(module)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, shouldFailOnUnknownProperties())
        .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true)
        .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);
  }

  protected void createRetrofit(String baseUrl, ObjectMapper objectMapper, Class<T> apiType) {
    authInterceptor = new AuthInterceptor(config.getCredentials());
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(new ConnectivityInterceptor(config.getContext()))
        .addInterceptor(authInterceptor)
        .addInterceptor(new SalesResponseInterceptor())
        .addInterceptor(new ErrorResponseInterceptor(objectMapper))
        .build();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(ServerInfoConverterFactory.create())
        .addConverterFactory(JacksonConverterFactory.create(objectMapper))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
    api = retrofit.create(apiType);
  }
}
