package de.evlabex.epos.extension.drawer;

/**
 * Represents an initialized device capable of driving a cash drawer.
 */
public interface CashDrawerDevice extends UninitializedCashDrawerDevice {
}
