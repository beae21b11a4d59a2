package de.evlabex.epos.extension;

/**
 * This interface aggregates general methods and information accessible on every non-initializer extension.
 */
public interface EposPublicExtension {
  /**
   * Returns the extension's readable (display) name.
   *
   * @return A {@link String} containing the extension's readable (display) name.
   */
   String getExtensionName();

  /**
   * Returns the extension's version.
   *
   * @return A {@link String} containing the extension's version.
   */
  String getExtensionVersion();

  /**
    * Returns the vendor.
    *
    * @return A {@link String} containing the vendor.
    */
  String getVendor();

  /**
   * Returns the managed product's model name.
   *
   * @return A {@link String} containing the managed product's model name.
   */
  String getModelName();
}
