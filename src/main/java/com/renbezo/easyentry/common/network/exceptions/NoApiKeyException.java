/*
 * An IOException subtype that adds no fields or behaviour.
 */
package com.renbezo.easyentry.common.network.exceptions;

import java.io.IOException;

public class NoApiKeyException extends IOException {
}
