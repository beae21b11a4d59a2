package de.evlabex.accept.sdk.cnp.observer;

/**
 * State of the terminal adapter. ADAPTER_IDLE carries the action code of the last disconnect
 * (1 done, 2 connection failed, 3 connection lost, 4 finished, 5 configuration update failed, 6 failed critical).
 */
public enum AdapterEvent {
    ADAPTER_DISABLED, ADAPTER_DISABLING, ADAPTER_ENABLING, ADAPTER_IDLE;

    private int actionCode = 0;

    public static AdapterEvent eventFor(AdapterEvent event, int actionCode) {
        event.actionCode = actionCode;
        return event;
    }

    public int getActionCode() {
        return actionCode;
    }
}
