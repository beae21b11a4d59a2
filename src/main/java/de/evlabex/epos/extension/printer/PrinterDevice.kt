/*
 * Printer device type that declares nothing beyond what UninitializedPrinterDevice inherits.
 */
package de.evlabex.epos.extension.printer

interface PrinterDevice : UninitializedPrinterDevice
