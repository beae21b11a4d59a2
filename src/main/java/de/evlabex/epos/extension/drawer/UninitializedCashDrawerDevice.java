package de.evlabex.epos.extension.drawer;

import de.evlabex.epos.extension.UninitializedDevice;

/**
 * Represents a register-like device capable of driving a cash drawer.
 */
public interface UninitializedCashDrawerDevice extends UninitializedDevice<EposCashDrawerExtension> {
}
