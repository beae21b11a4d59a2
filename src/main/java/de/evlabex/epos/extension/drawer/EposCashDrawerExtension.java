package de.evlabex.epos.extension.drawer;

import de.evlabex.epos.extension.EposPublicExtension;

/**
 * This interface exposes the main operations related to a cash drawer attached workflow
 * instance.
 */
public interface EposCashDrawerExtension extends EposPublicExtension {
}
