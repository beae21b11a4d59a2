package de.evlabex.epos.extension.scanner;

import de.evlabex.epos.extension.UninitializedDevice;

/**
 * Base interface for a barcode decoding hardware capable of receiving incoming
 * scan events.
 */
public interface UninitializedScannerDevice extends UninitializedDevice<EposScannerExtension> {
}
