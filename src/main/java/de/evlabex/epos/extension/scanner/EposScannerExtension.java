package de.evlabex.epos.extension.scanner;

import de.evlabex.epos.extension.EposPublicExtension;

/**
 * This interface exposes the main operations related to a scanner attached workflow
 * instance.
 */
public interface EposScannerExtension extends EposPublicExtension {
}
