/*
 * Checked exception derived from ZebraCompilerException, carrying an optional message.
 */
package com.renbezo.easyentry.common.zebra.exceptions;

public class ConditionNotFoundException extends ZebraCompilerException {

    public ConditionNotFoundException() {

    }

    public ConditionNotFoundException(String message) {
        super(message);
    }
}
