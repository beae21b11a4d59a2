/*
 * Carries the values that EposSdkImpl validates and then shares through ProcessorSwitchConfig;
 * there are no setters, so fields are set only by the constructors.
 */
package de.evlabex.epos.internal;

import android.content.Context;

import de.evlabex.epos.model.backend.Environment;
import de.evlabex.epos.model.user.UserCredentials;

// Holds the SDK configuration: context, environment and user credentials
final class SdkConfig {

  private Context context;
  private Environment environment;
  private UserCredentials credentials;

  /**
   * Leaves every field null; EposSdkImpl would reject such a config with IllegalArgumentException
   * at its context check.
   */
  SdkConfig() {
  }

  SdkConfig(Context context, Environment environment, UserCredentials credentials) {
    this.context = context;
    this.environment = environment;
    this.credentials = credentials;
  }

  public Context getContext() {
    return context;
  }

  public Environment getEnvironment() {
    return environment;
  }

  public UserCredentials getCredentials() {
    return credentials;
  }

}
