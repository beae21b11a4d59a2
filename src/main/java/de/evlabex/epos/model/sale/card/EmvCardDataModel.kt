package de.evlabex.epos.model.sale.card

/**
 * Chip (EMV) card data: the EMV TLV data and the card brand.
 */
interface EmvCardDataModel : SignatureImageData {
    val emvData: String?
    val cardBrand: String?
}
