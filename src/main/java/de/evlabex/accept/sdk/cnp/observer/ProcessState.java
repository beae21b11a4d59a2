/*
 * Lists the terminal process states reported through CNPListener.onProcessUpdate, each able to
 * carry an integer action code that defaults to 0.
 */
package de.evlabex.accept.sdk.cnp.observer;

/**
 * Progress of a card process on the terminal. Some states carry an action code
 * (e.g. SIGNATURE_REQUIRED 100/111/112, PREAUTHORIZATION_REQUIRED 101/110, SWIPE_OR_INSERT 1/2/4).
 */
public enum ProcessState {
    SWIPE_OR_INSERT, FOLLOW_INSTRUCTIONS_ON_MOBILE, CARD_DATA_READ, PIN_ENTRY_STARTED, PIN_ENTRY_COMPLETED,
    AMOUNT_CONFIRMATION_STARTED, AMOUNT_CONFIRMATION_COMPLETED, PROMPT_REMOVE_CARD, TC_UPDATE, PREAUTHORIZATION_REQUIRED,
    SIGNATURE_REQUIRED, CAPTURE_REQUIRED_OFFLINE, CAPTURE_REQUIRED_OFFLINE_WITH_SIGNATURE,
    FALL_FORWARD_TO_INSERT_SWIPE_BECAUSE_CONTACT_LESS_DECLINED, TERMINATING, RESTARTING,
    RESTARTING_AFTER_CONFIGURATION_UPDATE;

    private int actionCode = 0;

    /**
     * stateWith and setActionCode change the one shared constant and return it. Setting
     * SWIPE_OR_INSERT to 2 after 1 therefore changes what every earlier holder of that constant
     * reads.
     */
    public static ProcessState stateWith(ProcessState state, int actionCode) {
        state.actionCode = actionCode;
        return state;
    }

    public ProcessState setActionCode(int actionCode) {
        this.actionCode = actionCode;
        return this;
    }

    public int getActionCode() {
        return actionCode;
    }
}
