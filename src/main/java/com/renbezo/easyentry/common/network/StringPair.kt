package com.renbezo.easyentry.common.network

import java.io.Serializable

/**
 * Simple arbitrary key-value pair wrapper.
 */

data class StringPair(val key: String, val value: String): Serializable
