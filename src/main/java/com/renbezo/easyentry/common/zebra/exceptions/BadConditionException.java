/*
 * Checked exception derived from ZebraCompilerException, with an optional message.
 */
package com.renbezo.easyentry.common.zebra.exceptions;

public class BadConditionException extends ZebraCompilerException {

    public BadConditionException() {

    }

    public BadConditionException(String message) {
        super(message);
    }
}
