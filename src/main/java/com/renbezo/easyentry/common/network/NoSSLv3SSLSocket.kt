/*
 * Wraps an SSL socket so that a request to enable only SSLv3 instead enables the socket's current
 * protocols with SSLv3 removed. Every other protocol list is passed through unchanged.
 */
package com.renbezo.easyentry.common.network

import javax.net.ssl.SSLSocket

class NoSSLv3SSLSocket(delegate: SSLSocket) : DelegateSSLSocket(delegate) {
    override fun setEnabledProtocols(protocols: Array<String>?) {
        var newProtocols = protocols
        if (protocols != null && protocols.size == 1 && protocols[0] == "SSLv3") {
            val enabledProtocols = delegate.enabledProtocols
            val mEnabledProtocols = enabledProtocols.toMutableList()
            // With enabled protocols [TLSv1, SSLv3], the result is [TLSv1]. When only one protocol
            // is enabled, the SSLv3-only list goes through as given.
            if (mEnabledProtocols.size > 1) {
                mEnabledProtocols.remove("SSLv3")
                newProtocols = mEnabledProtocols.toTypedArray()
            }
        }
        super.setEnabledProtocols(newProtocols)
    }

}
