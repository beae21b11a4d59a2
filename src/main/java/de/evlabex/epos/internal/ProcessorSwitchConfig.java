/*
 * Specializes the API client base for the switch API and wraps the Retrofit API in an adapter,
 * which managers obtain through getApiWrapper. The adapter is built in the constructor and rebuilt
 * each time createRetrofit runs again, so it wraps the latest API. The processor type reads as
 * SWITCH until setProcessorType stores another value.
 */
package de.evlabex.epos.internal;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.evlabex.epos.model.backend.ProcessorType;
import de.evlabex.epos.mswitch.MSwitchApi;
import de.evlabex.epos.mswitch.MswitchApi;
import de.evlabex.epos.mswitch.SwitchPublicApiAdapter;

final class ProcessorSwitchConfig extends ApiClientBase<MSwitchApi> {

  private ProcessorType processorType;

  private MswitchApi switchClient;

  ProcessorSwitchConfig(SdkConfig sdkConfig) {
    super(sdkConfig, MSwitchApi.class);
    initSwitchClient();
  }

  @Override
  public MswitchApi getApiWrapper() {
    return switchClient;
  }

  @Override
  protected void createRetrofit(String baseUrl, ObjectMapper objectMapper, Class<MSwitchApi> apiType) {
    // super must run first, so getApi returns the newly created API before the adapter wraps it.
    super.createRetrofit(baseUrl, objectMapper, apiType);
    initSwitchClient();
  }

  private void initSwitchClient() {
    switchClient = new SwitchPublicApiAdapter(getApi());
  }

  public ProcessorType getProcessorType() {
    if (processorType == null) {
      return ProcessorType.SWITCH;
    }
    return processorType;
  }

  public void setProcessorType(ProcessorType processorType) {
    this.processorType = processorType;
  }

  @Override
  public boolean shouldFailOnUnknownProperties() {
    return false;
  }
}
