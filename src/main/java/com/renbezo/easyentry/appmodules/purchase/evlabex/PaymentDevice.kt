/*
 * Holds a payment device's display name and identifier, and compares equal by both.
 */
package com.renbezo.easyentry.appmodules.purchase.evlabex

data class PaymentDevice(val deviceName: String, val deviceId: String)
