/*
 * Mutable holder for every value a printed receipt may show: labels, preformatted amount strings,
 * sale and tax items, payments and images. Each field starts as null or false and is filled in by
 * assignment before printing. Only barcodeData applies logic when set, left-padding short numeric
 * values with zeros to nine digits.
 */
package de.evlabex.epos.extension.printer.model

import android.graphics.Bitmap
import java.text.DecimalFormat

class PrintableReceipt {
    var isTransactionReceipt: Boolean = false
    var headerLabel: String? = null
    var receiptNumberLabel: String? = null
    var receiptType: String? = null
    var receiptNumber: String? = null
    var processedDate: String? = null
    var contactlessInfo: String? = null
    var merchantName: String? = null
    var address: PrintableAddress? = null
    var taxNumber: String? = null
    var cashierIdLabel: String? = null
    var cashierId: String? = null
    var shopLabel: String? = null
    var shop: String? = null
    var processedDateLabel: String? = null
    var saleStatus: String? = null
    var saleItems: List<PrintableSaleItem>? = null
    var unitPricesTaxation: String? = null
    var taxPercentage: String? = null
    var netto: String? = null
    var brutto: String? = null
    var tax: String? = null
    var taxItems: List<TaxItem>? = null
    var totalAmountLabel: String? = null
    var totalAmount: String? = null
    var subTotalAmountLabel: String? = null
    var subTotalAmount: String? = null
    var serviceChargeLabel: String? = null
    var serviceChargeAmount: String? = null
    var serviceChargeTax: String? = null
    var discountLabel: String? = null
    var discountAmount: String? = null
    var itemDiscountLabel: String? = null
    var tipLabel: String? = null
    var tipInclusiveTaxAmount: String? = null
    var tipTax: String? = null
    var vouchersLabel: String? = null
    var vouchersAmount: String? = null
    var customerCardLabel: String? = null
    var customerCardID: String? = null
    var noTaxLabel: String? = null
    var detailsTitle: String? = null
    var payments: List<PrintablePayment>? = null
    var alternativePayments: List<PrintableAlternativePayment>? = null
    var retainLabel: String? = null
    var signatureLabel: String? = null
    var issuedByLabel: String? = null
    var barcodeData: String? = null
        set(value) {
            // Values shorter than 9 characters are parsed as a Long and formatted with nine zero
            // placeholders, so "1234" becomes "000001234". A short value that is not numeric makes
            // Long.valueOf throw NumberFormatException. null and values of 9 or more characters
            // are stored unchanged.
            field = value?.let {
                if (it.length < 9) {
                    val decimalFormat = DecimalFormat("000000000")
                    decimalFormat.format(java.lang.Long.valueOf(it))
                } else {
                    it
                }
            }
        }
    var isDisplayBarcodeLabel: Boolean = false
    var closingLabel: String? = null
    /**
     * Images here are held as Bitmap objects, not as the Base64 strings the payment classes carry.
     */
    var logos: Bitmap? = null
    var headerLogo: Bitmap? = null

}
