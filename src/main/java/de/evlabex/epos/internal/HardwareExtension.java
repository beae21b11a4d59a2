/*
 * Contract shared by hardware extensions: identity strings, which ClientInfoProvider uses for
 * sorting and versions, plus Rx operations that discover devices and connect to one, each emitting
 * a single result.
 */
package de.evlabex.epos.internal;

import android.content.Context;

import de.evlabex.epos.extension.EposDevice;
import de.evlabex.epos.extension.UninitializedDevice;

import io.reactivex.Single;

import java.util.List;

public interface HardwareExtension<UNINITIALIZED extends EposDevice, INITIALIZED extends UninitializedDevice> {

  String getModelName();

  String getVendor();

  String getExtensionName();

  String getExtensionVersion();

  Single<INITIALIZED> connect(Context context, UNINITIALIZED device);

  Single<List<UNINITIALIZED>> discoverDevices(Context context);
}
