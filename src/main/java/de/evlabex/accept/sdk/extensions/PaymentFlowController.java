package de.evlabex.accept.sdk.extensions;

/**
 * Drives a card payment through a terminal extension.
 */
public abstract class PaymentFlowController {

    public enum Error {
        COMMUNICATION_FAILED,
        CANCELED_ON_TERMINAL,
        ONLINE_PROCESSING_FAILED,
        ONLINE_PROCESSING_FAILED_CONNECTION_PROBLEM,
        TRANSACTION_UPDATE_FAILED,
        TRANSACTION_UPDATE_FAILED_CONNECTION_PROBLEM,
        EMV_CONFIGURATION_INVALID,
        EMV_CONFIGURATION_LOAD_FAILED,
        EMV_CONFIGURATION_LOAD_FAILED_CONNECTION_PROBLEM,
        NO_BLUETOOTH_MODULE,
        FAILED_TO_ENABLE_BLUETOOTH,
        NO_PERMISSION_TO_USE_BLUETOOTH,
        PAIRING_LOST,
        NOTHING_INSIDE_USB,
        AIRPLANE_MODE_ON
    }
}
