/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.renbezo.easyentry.common.network;

public interface IRequestResponse {
}
