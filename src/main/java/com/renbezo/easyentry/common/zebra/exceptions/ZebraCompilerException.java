/*
 * Base checked exception for the three condition exceptions, carrying an optional message.
 */
package com.renbezo.easyentry.common.zebra.exceptions;

public class ZebraCompilerException extends Exception {

    public ZebraCompilerException() {

    }

    public ZebraCompilerException(String message) {
        super(message);
    }
}
