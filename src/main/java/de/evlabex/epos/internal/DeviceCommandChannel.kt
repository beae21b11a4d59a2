/*
 * Declares a contract for sending commands (with or without a callback), checking them and
 * notifying about them, each call carrying a CommunicationType.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.extension.CommunicationType

interface DeviceCommandChannel {
    /**
     * The nullable String result means callers must handle a missing reply.
     */
    fun sendCommand(disposable: String, sessionId: String, opcode: String, data: String, correlationId: String, key: CommunicationType): String?

    fun sendCommandWithCallback(disposable: String, sessionId: String, opcode: String, data: String, correlationId: String, key: CommunicationType, callback: String)

    fun checkCommand(statusId: String, sessionId: String, nonce: String, key: String, errorEvent: String, safe: CommunicationType): Boolean

    fun notifyCommand(extras: String, paymentId: String, stateId: String, cmd: String, origintors: String, safe: CommunicationType)
}
