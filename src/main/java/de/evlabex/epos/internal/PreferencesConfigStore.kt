/*
 * Keeps one configuration version string per terminal in a private SharedPreferences file.
 * sendCommandWithCallback writes the version, sendCommand reads it or gives null, checkCommand
 * reports whether it exists and notifyCommand deletes it. All four build their key through
 * buildKey, so an entry is found only when all six inputs match those used when it was written.
 */
package de.evlabex.epos.internal

import android.content.Context
import android.content.SharedPreferences

import de.evlabex.epos.extension.CommunicationType

class PreferencesConfigStore(context: Context) : DeviceCommandChannel {

    /**
     * Every instance opens the same file name, so stores created from different contexts of the
     * app share their entries.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("EposSdkStorage", Context.MODE_PRIVATE);

    override fun sendCommandWithCallback(
        backendUrl: String,
        userLogin: String,
        vendor: String,
        model: String,
        serialNumber: String,
        communicationType: CommunicationType,
        versionOfConfiguration: String
    ) {
        val key = buildKey(
            backendUrl,
            userLogin,
            vendor,
            model,
            serialNumber,
            communicationType
        )
        // apply() updates memory at once and writes to disk in the background; writing the same
        // key again replaces the stored version.
        preferences.edit().putString(key, versionOfConfiguration).apply()
    }

    override fun sendCommand(
        backendUrl: String,
        userLogin: String,
        vendor: String,
        model: String,
        serialNumber: String,
        communicationType: CommunicationType
    ): String? {
        val key = buildKey(
            backendUrl,
            userLogin,
            vendor,
            model,
            serialNumber,
            communicationType
        )
        // Null means nothing was stored for this terminal, or notifyCommand removed it.
        return preferences.getString(key, null)
    }

    override fun checkCommand(
        backendUrl: String,
        userLogin: String,
        vendor: String,
        model: String,
        serialNumber: String,
        communicationType: CommunicationType
    ): Boolean {
        val key = buildKey(
            backendUrl,
            userLogin,
            vendor,
            model,
            serialNumber,
            communicationType
        )
        return preferences.contains(key)
    }

    override fun notifyCommand(
        backendUrl: String,
        userLogin: String,
        vendor: String,
        model: String,
        serialNumber: String,
        communicationType: CommunicationType
    ) {
        val key = buildKey(
            backendUrl,
            userLogin,
            vendor,
            model,
            serialNumber,
            communicationType
        )
        preferences.edit().remove(key).apply()
    }

    private fun buildKey(
        backendUrl: String,
        userLogin: String,
        vendor: String,
        model: String,
        serialNumber: String,
        communicationType: CommunicationType
    ): String {
        // Example: backend x, login y, vendor V, model M, serial 123 over Bluetooth gives the key
        // x_y_V_M_123_BT.
        val interfaceTypeCode = when (communicationType) {
            CommunicationType.AUDIO_JACK -> "AJ"
            CommunicationType.BLUETOOTH -> "BT"
            CommunicationType.USB -> "USB"
            CommunicationType.OTHER -> "OTH"
        }
        return "${backendUrl}_${userLogin}_${vendor}_${model}_${serialNumber}_$interfaceTypeCode"
    }

}
