/*
 * Lists the reasons a terminal can give for ending a transaction. Each constant pairs the numeric
 * code carried in the protocol with an Android string resource for its display text. Codes 0 to 23
 * run without gaps. UNKNOWN carries 30 and is also the fallback when a received code has no match.
 */
package de.evlabex.epos.extension.spire.protocol.enums;

import de.evlabex.epos.extension.spire.R;

public enum TerminateReason {
    POSMATE_GENERAL_FAILURE(0, R.string.posmate_general_failure),
    CHIP_APPLICATION_SELECTION_FAILURE(1, R.string.chip_application_selection_failure),
    CHIP_INITIATE_APPLICATION_PROCESSING_FAILURE(2, R.string.chip_initiate_application_processing_failure),
    CHIP_READ_APPLICATION_DATA_FAILURE(3, R.string.chip_read_application_data_failure),
    CHIP_OFFLINE_DATA_AUTHENTICATION_FAILURE(4, R.string.chip_offline_data_authentication_failure),
    CHIP_PROCESS_RESTRICTIONS_FAILURE(5, R.string.chip_process_restrictions_failure),
    CHIP_TERMINAL_RISK_MANAGEMENT_FAILURE(6, R.string.chip_terminal_risk_management_failure),
    CHIP_CARDHOLDER_VERIFICATION_METHOD_FAILURE(7, R.string.chip_cardholder_verification_method_failure),
    CHIP_TERMINAL_ACTION_ANALYSIS_FAILURE(8, R.string.chip_terminal_action_analysis_failure),
    CHIP_CARD_ACTION_ANALYSIS_FAILURE(9, R.string.chip_card_action_analysis_failure),
    CHIP_COMPLETION_FAILURE(10, R.string.chip_completion_failure),
    EPOS_TRANSACTION_TERMINATED(11, R.string.epos_transaction_terminated),
    CHIP_NO_ANSWER_TO_RESET(12, R.string.chip_no_answer_to_reset),
    SWIPE_READ_FAILURE(13, R.string.swipe_read_failure),
    CHIP_CARD_REMOVED(14, R.string.chip_card_removed),
    POSMATE_USER_CANCELLED(15, R.string.posmate_user_cancelled),
    CHIP_NO_SUPPORT_APPLICATIONS(16, R.string.chip_no_support_applications),
    CHIP_CARD_BLOCKED(17, R.string.chip_card_blocked),
    CHIP_READ_FAILURE(18, R.string.chip_read_failure),
    POSMATE_USER_TIME_OUT(19, R.string.posmate_user_time_out),
    POSMATE_DUKPT_KEY_FAILURE(20, R.string.posmate_dukpt_key_failure),
    POSMATE_MK_SK_KEY_FAILURE(21, R.string.posmate_mk_sk_key_failure),
    CONTACT_LESS_NOT_ALLOWED(22, R.string.contact_less_not_allowed),
    CONTACT_LESS_ABORTED_ALLOWED(23, R.string.contactless_not_permitted),
    UNKNOWN(30, R.string.unknown);

    /**
     * Numeric reason code as received from the terminal; this is the field from compares against.
     */
    public final int value;
    /**
     * An R.string id, so the shown text comes from the app's Android string resources rather than
     * from this enum.
     */
    public final int resource;

    TerminateReason(int val, int res) {
        this.value = val;
        this.resource = res;
    }

    /**
     * Walks the constants in declaration order and returns the first whose code matches. Any code
     * without a match, such as 24 or -1, maps to UNKNOWN rather than null, unlike
     * ControlBytes.from.
     */
    public static TerminateReason from(int val) {
        for (TerminateReason tr : TerminateReason.values()) {
            if (tr.value == val) {
                return tr;
            }
        }
        return UNKNOWN;
    }
}
