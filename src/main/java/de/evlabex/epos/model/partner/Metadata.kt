/*
 * Holds the string keys used to look up partner metadata properties. Most of them are feature
 * switches ending in Enabled. The rest name the payment methods and the help topics: terms and
 * conditions, privacy policy, legal notice, website and FAQ. Each key is a compile-time constant,
 * so its value is inlined wherever it is used.
 */
package de.evlabex.epos.model.partner

object Metadata {
    const val PRODUCT_CATALOGUE_ENABLED = "productCatalogueEnabled"
    const val SCAN_ENABLED = "scanEnabled"
    const val MULTITENDER_ENABLED = "multitenderEnabled"
    const val SPLIT_PAYMENT_ENABLED = "splitPaymentEnabled"
    const val TIP_ENABLED = "tipEnabled"
    const val MANUAL_FLAT_DISCOUNT_ENABLED = "manualFlatDiscountEnabled"
    const val REFERENCE_ENABLED = "referenceEnabled"
    const val RETURN_ENABLED = "returnEnabled"
    const val PRINT_ENABLED = "printEnabled"
    const val DRAWER_ENABLED = "drawerEnabled"
    const val STATISTICS_ENABLED = "statisticsEnabled"
    const val EMAIL_RECEIPT_ENABLED = "emailReceiptEnabled"
    const val PAYMENT_METHODS = "paymentMethods"
    const val HELP_TERMS_AND_CONDITIONS = "helpTermsAndConditions"
    const val HELP_PRIVACY_POLICY = "helpPrivacyPolicy"
    const val HELP_LEGAL_NOTICE = "helpLegalNotice"
    const val HELP_WEBSITE = "helpWebsite"
    const val HELP_FAQ = "helpFaq"
}
