package de.evlabex.accept.extension.thyron.hardware;

/**
 * State of a terminal transport. IDLE carries the action code of the last disconnect
 * (1 done, 2 lost/failed, 3 read failure, 4 terminated by the user, 5 update failure).
 */
public enum DeviceHwState {
    DISABLED, DISABLING, ENABLING, IDLE, CONNECTING, CONNECTED;

    private int actionCode = 0;

    public static DeviceHwState stateFor(DeviceHwState state, int actionCode) {
        state.actionCode = actionCode;
        return state;
    }

    public int getActionCode() {
        return actionCode;
    }

    /** The state and its action code in one int, for handler messages. */
    public int getValue() {
        return ordinal() * 100 + actionCode;
    }

    public static DeviceHwState valueOf(int value) {
        return stateFor(values()[value / 100], value % 100);
    }
}
