/*
 * Maps each accept SDK payment flow state, whether a progress update or an error, to the string
 * resource the app shows as status text while the mPOS terminal works. The table is built once in
 * a static block and frozen, so callers only read it. A state that is not listed gives null from
 * get, and callers have to handle that before resolving a resource.
 */
package com.renbezo.easyentry.appmodules.purchase.evlabex;

import com.renbezo.easyentry.R;

import de.evlabex.accept.sdk.extensions.PaymentFlowController.Error;
import de.evlabex.accept.sdk.extensions.PaymentFlowController.Update;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EvlabexConstants {

    /** The status text (string resource) for each payment flow update and error. */
    public static final Map<Enum<?>, Integer> evlabexUpdateMessageMap;

    static {
        // Keyed by Enum<?> so that Update and Error constants share one table; constants of
        // different enum types never collide, since enum equality is identity.
        Map<Enum<?>, Integer> map = new HashMap<>();
        map.put(Update.COMMUNICATION_LAYER_ENABLING, R.string.register_mpos_status_communication_layer_enabling);
        map.put(Update.EMV_CONFIGURATION_LOAD, R.string.register_mpos_status_emv_configuration_load);
        map.put(Update.CONFIGURATION_UPDATE, R.string.register_mpos_status_configuration_update);
        // Several states share a text: an available configuration update and a running one show
        // the same message, and so do the two firmware states below.
        map.put(Update.CONFIGURATION_UPDATE_AVAILABLE, R.string.register_mpos_status_configuration_update);
        map.put(Update.FIRMWARE_UPDATE, R.string.register_mpos_status_firmware_update);
        map.put(Update.FIRMWARE_UPDATE_AVAILABLE, R.string.register_mpos_status_firmware_update);
        map.put(Update.RESTARTING, R.string.register_mpos_status_restarting);
        map.put(Update.WAITING_FOR_INSERT, R.string.register_mpos_status_waiting_for_insert);
        map.put(Update.WAITING_FOR_SWIPE, R.string.register_mpos_status_waiting_for_swipe);
        map.put(Update.WAITING_FOR_INSERT_OR_SWIPE, R.string.register_mpos_status_waiting_for_insert_or_swipe);
        map.put(Update.WAITING_FOR_INSERT_SWIPE_OR_TAP, R.string.register_mpos_status_waiting_for_insert_swipe_or_tap);
        map.put(Update.WAITING_FOR_PINT_ENTRY, R.string.register_mpos_status_waiting_for_pin_entry);
        map.put(Update.WAITING_FOR_AMOUNT_CONFIRMATION, R.string.register_mpos_status_waiting_for_amount_confirmation);
        map.put(Update.WAITING_FOR_CARD_REMOVE, R.string.register_mpos_status_waiting_for_card_remove);
        map.put(Update.WAITING_FOR_SIGNATURE_CONFIRMATION, R.string.register_mpos_status_waiting_for_signature_confirmation);
        map.put(Update.DATA_PROCESSING, R.string.register_mpos_status_data_processing);
        map.put(Update.ONLINE_DATA_PROCESSING, R.string.register_mpos_status_online_data_processing);
        map.put(Update.TRANSACTION_UPDATE, R.string.register_mpos_status_transaction_update);
        // Terminating here and Error.CANCELED_ON_TERMINAL below both show the
        // transaction-terminated text, so the message alone does not tell these two apart.
        map.put(Update.TERMINATING, R.string.register_mpos_status_transaction_terminated);
        map.put(Update.DONE, R.string.register_mpos_status_done);

        map.put(Error.COMMUNICATION_FAILED, R.string.register_mpos_status_communication_failed);
        map.put(Error.PAIRING_LOST, R.string.register_mpos_status_pairing_lost);
        map.put(Error.CANCELED_ON_TERMINAL, R.string.register_mpos_status_transaction_terminated);
        map.put(Error.EMV_CONFIGURATION_INVALID, R.string.register_mpos_status_emv_configuration_failed);
        map.put(Error.EMV_CONFIGURATION_LOAD_FAILED, R.string.register_mpos_status_emv_configuration_failed);
        // The connection-problem variants of EMV loading and online processing show the shared
        // connection-problem text, while both transaction update failures keep the update-failed
        // text.
        map.put(Error.EMV_CONFIGURATION_LOAD_FAILED_CONNECTION_PROBLEM, R.string.register_mpos_status_connection_problem);
        map.put(Error.ONLINE_PROCESSING_FAILED, R.string.register_mpos_status_online_processing_failed);
        map.put(Error.ONLINE_PROCESSING_FAILED_CONNECTION_PROBLEM, R.string.register_mpos_status_connection_problem);
        map.put(Error.TRANSACTION_UPDATE_FAILED, R.string.register_mpos_status_transaction_update_failed);
        map.put(Error.TRANSACTION_UPDATE_FAILED_CONNECTION_PROBLEM, R.string.register_mpos_status_transaction_update_failed);
        // Wrapped read-only, so a put from outside throws UnsupportedOperationException; the local
        // map is not reachable after this.
        evlabexUpdateMessageMap = Collections.unmodifiableMap(map);
    }

    /**
     * Holds only static data; the private constructor keeps it from being instantiated.
     */
    private EvlabexConstants() {
    }
}
