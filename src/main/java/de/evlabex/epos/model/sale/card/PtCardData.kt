package de.evlabex.epos.model.sale.card

/**
 * Magnetic-stripe card data read by the terminal: track 2, PIN block and card brand.
 */
interface PtCardData : SignatureImageData {
    val track2Data: String?
    val pinData: String?
    val cardBrand: String?
}
