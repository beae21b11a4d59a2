package de.evlabex.epos.internal;

import android.content.Context;

import de.evlabex.epos.EposSDK;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.model.backend.Environment;
import de.evlabex.epos.model.user.UserCredentials;

import java.util.List;

/**
 * The {@link SdkHolder} provides access to SdkInstance for clients of eposSdk
 */
public final class SdkHolder {

  /**
   * Not synchronized or volatile. Each init call replaces the previous instance; callers holding
   * the old one keep it.
   */
  private static EposSDK sdk;

  /**
   * Create the new instance of the SDK with desired parameters.
   *
   * @param context     Android context required for multiple SDK components to work correctly.
   * @param environment indicate server instance. For more details {@link Environment}
   * @param user        credentials used for authenticating
   * @param extensions  list of {@link EposPublicExtension} extensions used by the SDK
   */
  public static void init(Context context,
                          Environment environment,
                          UserCredentials user,
                          List<EposPublicExtension> extensions) {

    sdk = new EposSdkImpl(context, environment, user, extensions);
  }

  /**
   * @return singleton EposSDK instance
   */
  public static EposSDK getSdk() {
    //Check if EPOS SDK instance is already created, if not throw an IllegalArgumentException
    if (sdk == null) {
      // Any call before init fails here, not with a NullPointerException later.
      throw new IllegalArgumentException("First, you need to call init");
    }
    return sdk;
  }
}
