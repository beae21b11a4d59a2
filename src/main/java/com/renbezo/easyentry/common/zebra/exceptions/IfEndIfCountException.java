/*
 * Checked exception derived from ZebraCompilerException, carrying an optional message.
 */
package com.renbezo.easyentry.common.zebra.exceptions;

public class IfEndIfCountException extends ZebraCompilerException {

    public IfEndIfCountException() {

    }

    public IfEndIfCountException(String messsage) {
        super(messsage);
    }
}
