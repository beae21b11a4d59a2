package de.evlabex.epos.extension.scanner;

/**
 * Base interface for every initialized device representing an entity
 * capable of capturing incoming scan events.
 */
public interface ScannerDevice extends UninitializedScannerDevice {
}
