/*
 * Builds, once and on demand, the client description attached to sales: the app package id and
 * version name, the platform release, a JSON object mapping the SDK and each hardware extension to
 * its version, and a device string. getClientInfo triggers buildClientInfo on its first call and
 * caches the result. After building, the context and extension list are released, so later calls
 * only return the cached value.
 */
package de.evlabex.epos.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.annimon.stream.Stream;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.evlabex.epos.model.sale.ClientInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

class ClientInfoProvider {

  private Context context;

  private ClientInfo clientInfo;

  private List<HardwareExtension> extensions;

  ClientInfoProvider(Context context, List<HardwareExtension> extensions) {
    this.context = context;
    this.extensions = extensions;
  }

  /**
   * The null check means building happens once per provider; the context is only read during that
   * first build.
   */
  ClientInfo getClientInfo() {
    if (clientInfo == null) {
      buildClientInfo();
    }
    return clientInfo;
  }

  private void buildClientInfo() {
    String appId = context.getPackageName();
    PackageManager manager = context.getPackageManager();
    String version = null;
    try {
      // If the package lookup fails, the stack trace is printed and version stays null, and that
      // null is passed into ClientInfo.
      version = manager.getPackageInfo(appId, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // LinkedHashMap keeps insertion order, so the JSON lists the SDK entry first and then the
    // extensions by name. For a repeated name, the later put overwrites the version but keeps the
    // first position.
    LinkedHashMap<String, String> extensionsMap = new LinkedHashMap<>(extensions.size() + 2);
    extensionsMap.put("EposSDK", "2.15.0");

    // Sorting by name, e.g. names "B" and "A", gives the entries EposSDK, A, B.
    Stream.of(extensions)
        .sorted(ClientInfoProvider::compareByName)
        .forEach(e -> putExtension(extensionsMap, e));


    String extensionsJson;
    try {
      ObjectMapper jacksonObjectMapper = new ObjectMapper();
      extensionsJson = jacksonObjectMapper.writeValueAsString(extensionsMap);
    } catch (JsonProcessingException e) {
      // do not throw to the caller of this method, fall back to the plain map string instead
      extensionsJson = extensionsMap.toString();
      Timber.log(Log.ERROR, e);
    }

    // The device string reads "brand model, manufacturer (fingerprint)"; Locale.ENGLISH keeps the
    // formatting independent of the device locale.
    clientInfo = new ClientInfo(
        appId,
        version,
        "Android",
        Build.VERSION.RELEASE,
        extensionsJson,
        String.format(Locale.ENGLISH, "%s %s, %s (%s)", Build.BRAND, Build.MODEL,
            Build.MANUFACTURER, Build.FINGERPRINT)
    );
    // Dropping these references lets the context and extensions be garbage collected; rebuilding
    // cannot happen afterwards because clientInfo is now non-null.
    extensions = null;
    context = null;
  }

  /**
   * String.compareTo compares UTF-16 code units, so the order is case-sensitive: "Zeta" sorts
   * before "alpha".
   */
  private static int compareByName(HardwareExtension extension0, HardwareExtension extension1) {
    return extension0.getExtensionName().compareTo(extension1.getExtensionName());
  }

  private static void putExtension(LinkedHashMap<String, String> extensionsMap,
                                   HardwareExtension hardwareExtension) {
    extensionsMap.put(hardwareExtension.getExtensionName(),
        hardwareExtension.getExtensionVersion());
  }
}
