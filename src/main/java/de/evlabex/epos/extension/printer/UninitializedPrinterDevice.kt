/*
 * Uninitialized device whose extension type is fixed to EposPrinterExtension; it adds no members.
 */
package de.evlabex.epos.extension.printer

import de.evlabex.epos.extension.UninitializedDevice

interface UninitializedPrinterDevice : UninitializedDevice<EposPrinterExtension>
