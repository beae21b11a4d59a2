package de.evlabex.accept.sdk.extensions;

import android.content.Context;

import de.evlabex.accept.sdk.model.Payment;

import java.util.Currency;
import java.util.List;

/**
 * A card payment flow with one kind of terminal: discover a device, connect and configure it, then run payments,
 * reporting to a PaymentFlowDelegate.
 */
public abstract class PaymentFlowController {

    /** Progress shown to the user. */
    public enum Update {
        COMMUNICATION_LAYER_ENABLING, EMV_CONFIGURATION_LOAD, CONFIGURATION_UPDATE, CONFIGURATION_UPDATE_AVAILABLE,
        FIRMWARE_UPDATE, FIRMWARE_UPDATE_AVAILABLE, RESTARTING, WAITING_FOR_INSERT, WAITING_FOR_SWIPE,
        WAITING_FOR_INSERT_OR_SWIPE, WAITING_FOR_INSERT_SWIPE_OR_TAP, WAITING_FOR_PINT_ENTRY,
        WAITING_FOR_AMOUNT_CONFIRMATION, WAITING_FOR_CARD_REMOVE, WAITING_FOR_SIGNATURE_CONFIRMATION, DATA_PROCESSING,
        ONLINE_DATA_PROCESSING, TRANSACTION_UPDATE, TERMINATING, DONE
    }

    /** Why a flow failed. */
    public enum Error {
        COMMUNICATION_FAILED, PAIRING_LOST, CANCELED_ON_TERMINAL, EMV_CONFIGURATION_INVALID,
        EMV_CONFIGURATION_LOAD_FAILED, EMV_CONFIGURATION_LOAD_FAILED_CONNECTION_PROBLEM, ONLINE_PROCESSING_FAILED,
        ONLINE_PROCESSING_FAILED_CONNECTION_PROBLEM, TRANSACTION_UPDATE_FAILED,
        TRANSACTION_UPDATE_FAILED_CONNECTION_PROBLEM
    }

    public enum ConfigProgressState {
        CONFIG_PROGRESS, CONFIGURATION_UPDATE_FILE_COUNTER, FW_UPDATE_IN_PROGRESS, FW_DOWNLOAD_COMPLETED
    }

    public enum DiscoveryError {
        AIRPLANE_MODE_ON, NO_PERMISSION_TO_USE_BLUETOOTH, NO_BLUETOOTH_MODULE, FAILED_TO_ENABLE_BLUETOOTH,
        NOTHING_INSIDE_USB
    }

    public interface DiscoverDelegate {
        void onDiscoveryError(DiscoveryError error, String message);
    }

    /** Discovery of Spire terminals: the devices found, and a delegate to select one of them. */
    public interface SpireDiscoverDelegate extends DiscoverDelegate {
        void onDiscoveredDevices(List<Device> devices, SelectDeviceDelegate selectDeviceDelegate);
    }

    public interface SelectDeviceDelegate {
        void onDeviceSelected(Device device);
    }

    public interface ConfigureListener {
        void onConfigurationStarted();

        void onConfigurationInProgress(ConfigProgressState state, String message);

        void onConfigureSuccess(boolean restartApplication);

        void onConfigureError(Error error, String message);
    }

    /** The app's answer to a signature request: the signature image, or that there is none. */
    public interface SignatureRequest {
        void signatureEntered(byte[] signatureBytes);

        void signatureCanceled();
    }

    /** Tells the app that the terminal asks the merchant to check the signature. */
    public interface SignatureConfirmationRequest {
    }

    public interface PaymentFlowDelegate {
        void onPaymentFlowUpdate(Update update);

        void onPaymentFlowError(Error error, String message);

        void onPaymentSuccessful(Payment payment, String transactionCode);

        void onSignatureRequested(SignatureRequest signatureRequest);

        void onSignatureConfirmationRequested(SignatureConfirmationRequest signatureConfirmationRequest);
    }

    public abstract void discoverDevices(Context context, DiscoverDelegate discoverDelegate) throws IllegalStateException;

    public abstract void connectAndConfigure(Context context, Device device, ConfigureListener configureListener,
                                             boolean uploadFw);

    public abstract void startPaymentFlow(Device connectedDevice, long amountInMinorUnits, Currency currency,
                                          PaymentFlowDelegate paymentFlowDelegate) throws IllegalStateException;

    public abstract void cancelPaymentFlow();
}
